package com.sollarix.core.repository.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.room.Room;
import com.sollarix.core.model.room.RoomWithDevices;

import java.util.List;

/**
 * RoomDaoImpl repeats the SQL of these queries and the room-to-device-to-feature loading by hand,
 * so a change to a query here must be made there too.
 */
@Dao
public abstract class RoomDao extends BaseDao<Room> {

    /**
     * Retrieve devices, features, and rooms.
     */
    @Transaction
    @Query("SELECT * FROM room WHERE unit = :unitId")
    public abstract LiveData<List<RoomWithDevices>> getRoomsWithDevicesForUnit(long unitId);

    /**
     * Removes the rooms of every unit, not only those of one unit.
     */
    @Query("DELETE FROM room")
    public abstract void deleteAll();

    /**
     * Removes every stored room and runs saveRooms, in one transaction, so no observer reads a
     * half-saved list.
     */
    @Transaction
    public void replaceAll(Runnable saveRooms) {
        deleteAll();
        saveRooms.run();
    }

    /**
     * Retrieve room with provided id, with associated feature and device objects.
     */
    @Transaction
    @Query("SELECT * FROM room WHERE id = :roomId")
    public abstract LiveData<RoomWithDevices> getRoomWithDevices(long roomId);
}
