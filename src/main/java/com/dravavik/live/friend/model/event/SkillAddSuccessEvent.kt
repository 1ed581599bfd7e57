package com.dravavik.live.friend.model.event

/** Posted when a skill was added or changed, so the skill lists reload. */
class SkillAddSuccessEvent
