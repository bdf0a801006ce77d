/*
 * Declares guest persistence operations beyond those inherited from BaseDao<Guest>: live and
 * one-shot reads that return guests with their virtual keys, and deletes of every guest or of one
 * guest by id.
 */
package com.sollarix.core.repository.guest;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.guest.Guest;
import com.sollarix.core.model.guest.GuestWithVirtualKeys;

import java.util.List;

public abstract class GuestDao extends BaseDao<Guest> {

    public abstract LiveData<List<GuestWithVirtualKeys>> observeByHostUnitId(long hostUnitId);

    public abstract LiveData<GuestWithVirtualKeys> observeById(long id);

    public abstract GuestWithVirtualKeys findById(long id);

    public abstract void deleteAll();

    public abstract void deleteById(final long id);

}
