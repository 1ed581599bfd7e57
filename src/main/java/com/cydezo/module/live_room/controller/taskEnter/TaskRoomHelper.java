package com.cydezo.module.live_room.controller.taskEnter;

/**
 * Task helper of the room's task entry; the controller holds one but gives it no work yet.
 */
class TaskRoomHelper {
}
