/*
 * Lists the installed apps of one type in a RecyclerView. onCreateView wraps appList in an
 * UninstallAdapter and starts InstalledAppScanner.scanApps with the position argument as the type.
 * When the scan completes, the list contents are replaced. For position 0, static fields expose
 * this list and adapter so that removeUninstalledApp can drop an app. onDestroyView clears those
 * fields only if they still belong to this fragment.
 */
package com.telbevex.smartcleaner.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.adapter.UninstallAdapter;
import com.telbevex.smartcleaner.base.BaseFragment;
import com.telbevex.smartcleaner.engine.InstalledAppScanner;
import com.telbevex.smartcleaner.model.AppCacheItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the app manager. The "position" argument is the scan type: 0 lists user apps, 1
 * system apps.
 */
public class SoftwareManageFragment extends BaseFragment {
    /**
     * The user tab's list and adapter while its view exists, so an uninstall reported by
     * CleanReceiver can take the app off the list.
     */
    private static List<AppCacheItem> userAppList;
    private static UninstallAdapter userAppAdapter;

    private List<AppCacheItem> appList = new ArrayList<>();
    private UninstallAdapter adapter;

    /**
     * Removes only the first item with this package name and then stops. It does nothing when no
     * user tab view is registered.
     */
    public static void removeUninstalledApp(String packageName) {
        if (userAppList != null) {
            for (int i = 0; i < userAppList.size(); i++) {
                if (packageName.equals(userAppList.get(i).getPackageName())) {
                    userAppList.remove(i);
                    // The adapter is never null here, because it is always set and cleared
                    // together with userAppList.
                    userAppAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_software_manage, container, false);
        int position = getArguments().getInt("position");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view_software);
        adapter = new UninstallAdapter(getActivity(), R.layout.item_uninstall, appList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        if (position == 0) {
            // A user tab created later replaces the one registered earlier.
            userAppList = appList;
            userAppAdapter = adapter;
        }
        // Progress events are ignored, so the list stays empty until the whole scan completes.
        InstalledAppScanner.getInstance(getActivity().getApplicationContext()).scanApps(position, new InstalledAppScanner.ScanListener() {
            @Override
            public void onScanProgress(AppCacheItem item) {
            }

            @Override
            public void onScanCompleted(List<AppCacheItem> list) {
                // The list is cleared and refilled in place, because the adapter and the static
                // userAppList hold this same list object.
                appList.clear();
                appList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This compares identity, so destroying an older user tab does not clear the registration
        // of a newer one.
        if (userAppList == appList) {
            userAppList = null;
            userAppAdapter = null;
        }
    }
}
