package com.sollarix.core.repository.room;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.room.RoomWithDevices;

import java.util.List;

/**
 * Read methods return observable LiveData wrapped in a Resource. Renaming also reports its outcome
 * through LiveData, as a Boolean, and does not return a result directly.
 */
public interface RoomRepository {
    /**
     * Get a observable LiveData list of all rooms.
     */
    LiveData<Resource<List<RoomWithDevices>>> getRooms();

    /**
     * Get a observable LiveData list of all rooms associated with the unit with id == [unitId]
     * along with their associated devices. Rooms and devices are not ordered.
     */
    LiveData<Resource<List<RoomWithDevices>>> getUnorderedRoomsForUnit(long unitId, boolean stale);

    /**
     * Get a observable LiveData RoomWithDevices item that matches the room id
     * provided, along with devices.
     */
    LiveData<Resource<RoomWithDevices>> getRoom(long id, boolean stale);

    /**
     * Change the name of the room with the given id.
     */
    LiveData<Boolean> updateRoomName(long roomId, String newName);
}
