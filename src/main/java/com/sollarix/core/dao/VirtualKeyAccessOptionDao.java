/*
 * Declares Room data access for virtual key access options on top of BaseDao, adding two bulk
 * deletes.
 */
package com.sollarix.core.dao;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.accessoption.VirtualKeyAccessOption;

public abstract class VirtualKeyAccessOptionDao extends BaseDao<VirtualKeyAccessOption> {

    public abstract void deleteByVirtualKeyId(long virtualKeyId);

    public abstract void deleteAll();
}
