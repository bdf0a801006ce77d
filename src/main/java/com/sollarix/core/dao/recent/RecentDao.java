/*
 * Declares Recent entry access: inherited insert and update methods plus deleting every entry.
 */
package com.sollarix.core.dao.recent;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.recent.Recent;

public abstract class RecentDao extends BaseDao<Recent> {

    public abstract void deleteAll();

}
