package com.zenlavex.homemate.device.control;

import android.app.Fragment;

public class Chart24DataFragment extends Fragment {
}
