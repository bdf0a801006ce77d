package com.sollarix.core.repository.account;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.account.Account;

/**
 * Store for the signed-in account; the table holds at most that one row.
 */
public abstract class AccountDao extends BaseDao<Account> {
    public abstract LiveData<Account> getAccount();

    public abstract Account getAccountSync();

    public abstract void deleteAll();
}
