/*
 * Receives the path of a finished local voice recording from the record dialog and hands it to
 * UserPageActivity.uploadVoiceFile as a File.
 */
package com.cydezo.module.userpage.activity;

import com.dravavik.live.friend.ui.fragment.RecordAudioDialogFragment;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class UserPageRecordListener implements RecordAudioDialogFragment.OnRecordListener {
    UserPageRecordListener(UserPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocalRecordFinished(@NotNull String voice) {
        this.activity.uploadVoiceFile(new File(voice));
    }

    final UserPageActivity activity;
}
