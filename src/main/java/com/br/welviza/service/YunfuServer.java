package com.br.welviza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the main screen keeps started while it lives.
 */
public class YunfuServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
