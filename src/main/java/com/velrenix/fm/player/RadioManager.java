/*
 * Owns the binding to RadioService in the same process. bind creates and connects the service, the
 * ServiceConnection stores it once connected, and the other methods forward to it. Forwarding
 * needs a live connection, so callers check isServiceBound before playing, reading the status or
 * sending lists.
 */
package com.velrenix.fm.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.exoplayer2.Format;
import com.velrenix.fm.Model.MediaMetaData;

import java.util.ArrayList;

/**
 * The screens' handle on RadioService: it binds the service and hands it their calls.
 */
public class RadioManager {

    private final Context context;
    /**
     * Stays null until onServiceConnected runs, which happens after bind has returned, so calling
     * a forwarding method right after bind fails.
     */
    private RadioService service;
    private boolean serviceBound = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioService.LocalBinder) binder).getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    public RadioManager(Context context) {
        this.context = context;
    }

    public void bind() {
        context.bindService(new Intent(context, RadioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        // Cleared here by hand because an explicit unbind does not trigger onServiceDisconnected,
        // which only reports an unexpected loss of the service.
        serviceBound = false;
        context.unbindService(serviceConnection);
    }

    public boolean isServiceBound() {
        return serviceBound;
    }

    public void playOrPause(String streamUrl) {
        service.playOrPause(streamUrl);
    }

    public String getStatus() {
        return service.getStatus();
    }

    public Format getFormat() {
        return service.getFormat();
    }

    public void sendMediaList(ArrayList<MediaMetaData> mediaList) {
        service.setMediaList(mediaList);
    }
}
