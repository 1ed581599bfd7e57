package com.cydezo.module.live_room.model.bean;


/**
 * Posted once the user has worn the fans medal the lottery asks for.
 */
public class LottoWearMedal {
}
