// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served on Maven Central: checks
// and requests runtime permissions through Android's own API (a headless fragment of the activity
// asks for the missing ones) and emits the answers as RxJava 2 observables.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * Each call to requestEach adds its own fragment and removes it once the answer arrives, whereas
 * the library keeps one retained fragment and reuses it.
 */
public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per name, in order, once the user has answered for the missing ones. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                // An empty permission list reaches this branch, so it completes with no items and
                // request then gives true; the library throws IllegalArgumentException instead.
                if (missing.isEmpty()) {
                    for (String permission : permissions) {
                        emitter.onNext(new Permission(permission, true, false));
                    }
                    emitter.onComplete();
                    return;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.requested = permissions;
                fragment.missing = missing.toArray(new String[0]);
                fragment.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
            }
        });
    }

    /** True when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> answers) {
                for (Permission answer : answers) {
                    if (!answer.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /** Asks for the missing permissions once attached, and emits the answers. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x2a;
        private String[] requested;
        private String[] missing;
        private ObservableEmitter<Permission> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (emitter == null) {
                // Recreated by the system without a request: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            ObservableEmitter<Permission> answer = emitter;
            emitter = null;
            for (String permission : requested) {
                boolean granted = ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
                answer.onNext(new Permission(permission, granted, !granted && shouldShowRequestPermissionRationale(permission)));
            }
            answer.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
