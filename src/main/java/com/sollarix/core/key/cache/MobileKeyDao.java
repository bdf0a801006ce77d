/*
 * Declares the mobile key store's extra operations: wiping every stored key and loading one.
 */
package com.sollarix.core.key.cache;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.saltosvn.SaltoSvnMobileKey;

public abstract class MobileKeyDao extends BaseDao<SaltoSvnMobileKey> {

    public abstract void clear();

    public abstract SaltoSvnMobileKey loadKey();
}
