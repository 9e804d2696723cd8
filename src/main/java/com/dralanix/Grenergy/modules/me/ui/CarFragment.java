/*
 * Fills two text views once, when the view is made: the connection state read from the main
 * activity's BLE object, and the firmware version when bleVersion is 0 or more, otherwise empty
 * text. Nothing refreshes them while the page stays open.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseFragment;

/**
 * The one page of CarActivity: the user's vehicle, whether it is connected, and its firmware
 * version once the vehicle has reported it.
 */
public class CarFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mApplication.mMainActivity is read without a null check, so the main activity must be
        // set before this page opens.
        boolean connected = mApplication.mMainActivity.hrbleDeviceAction.isConnect;
        ((TextView) view.findViewById(R.id.car_state_tv)).setText(connected
                ? R.string.LSBLE_ConnectSuccessful : R.string.LSBLE_BikeHasBeenDisconnected);
        ((TextView) view.findViewById(R.id.car_version_tv)).setText(mApplication.bleVersion >= 0
                ? getString(R.string.Car_Firmware, mApplication.bleVersion) : "");
    }

    /**
     * Nothing is loaded here, since both values are read in onViewCreated.
     */
    @Override
    protected void lazyLoad() {
    }
}
