/*
 * Runs the drawer menu. It fills a ListView adapter with one row per ENUMLeftMenu constant and
 * binds the same items into the children of a separate body layout. Both list taps and body-view
 * clicks go to selectItem, which records the position, checks the row, closes the drawer and
 * notifies the host activity through NavigationDrawerCallbacks. The activity must call setUp with
 * the fragment id and its DrawerLayout; until it does, mDrawerLayout stays null, so isDrawerOpen
 * returns false and no drawer is closed. The selected position survives recreation in the
 * saved-state bundle, and a shared-preference flag records that the user has opened the drawer by
 * hand.
 */
package com.teltatra.javataxi.fra;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.log.Log;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterMenuRight;
import com.teltatra.javataxi.inter.NavigationDrawerCallbacks;
import com.teltatra.javataxi.item.ENUMLeftMenu;
import com.teltatra.javataxi.item.UIItemMenu;

import util.Logging;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Log tag used in onConfigurationChanged.
     */
    private String TAG = NavigationDrawerFragment.class.getName();
    /**
     * Shared preference key tracking whether the user has opened the drawer manually.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentSelectedPosition and onCreate
     * reads it back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * These two views stay null until setUp runs, which is why isDrawerOpen and selectItem check
     * mDrawerLayout for null.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Assigned in onActivityCreated and reassigned whenever that method is re-run.
     */
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Index in ENUMLeftMenu.values() order; it defaults to 0, so the first entry is checked on a
     * fresh start.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    /**
     * Loaded from PREF_USER_LEARNED_DRAWER in onCreate and set to true on the first manual open,
     * so the preference is written only once.
     */
    private boolean mUserLearnedDrawer;

    /**
     * The framework re-creates fragments through a public no-argument constructor.
     */
    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false when the preference has never been written.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // Only a re-created fragment receives a bundle; a new one keeps position 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    /**
     * Rebuilds the drawer in place on a configuration change: it removes the root view's children,
     * inflates a fresh layout into the root, and re-runs onActivityCreated to rewire the list, the
     * adapter and the body views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.w(TAG, "orientation: " + newConfig.orientation);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup root =  (ViewGroup)getView();
        root.removeAllViewsInLayout();

        root.addView(onCreateView(getActivity().getLayoutInflater(), root, null));
        // The check mark is restored from the in-memory mCurrentSelectedPosition, not from a
        // bundle.
        onActivityCreated(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller, the framework or onConfigurationChanged, adds
        // the returned view itself.
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring happens here rather than in onCreateView because findViewById needs getView() to
        // be non-null.
        mDrawerListView = (ListView) getView().findViewById(R.id.listView);
        mDrawerListView.setOnItemClickListener(this);

        // Each call creates a new adapter, so re-running this method does not duplicate rows.
        mAdapter = new AdapterMenuRight(getActivity());
        mDrawerListView.setAdapter(mAdapter);
        // Adapter positions follow ENUMLeftMenu.values() order; onClick relies on the same order
        // to turn a tapped constant back into a position.
        for(ENUMLeftMenu em : ENUMLeftMenu.values())
                mAdapter.add(em.getItem());

        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        setHasOptionsMenu(true);

        // Child i of the body group is bound with the i-th constant's item and tagged with that
        // constant, so onClick can map the view back to a position.
        ViewGroup vbody = (ViewGroup) getView().findViewById(R.id.layoutLeftMainBody);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        int pos = 0;
        // Any exception ends the loop and is swallowed, so children bound before it keep their
        // tags and listeners.
        try{
            for(ENUMLeftMenu em : ENUMLeftMenu.values()){
                View v = mAdapter.bindView(pos, em.getItem(), (ViewGroup) vbody.getChildAt(pos));
                v.setTag(em);
                v.setOnClickListener(this);
                pos++;
            }

        }catch (java.lang.Exception e ){

        }

    }

    // Count 표시
    public void updateNoticeCount() {
        // Repeats the body binding from onActivityCreated so each child is re-bound from its menu
        // item. It needs mAdapter and the view, and any failure is logged rather than thrown.
        try {
            Log.log(getClass(), "....count  ");
            ViewGroup vbody = (ViewGroup) getView().findViewById(R.id.layoutLeftMainBody);
            LayoutInflater inflater = getActivity().getLayoutInflater();

            int pos = 0;
            for (ENUMLeftMenu em : ENUMLeftMenu.values()) {
                View v = mAdapter.bindView(pos, em.getItem(), (ViewGroup) vbody.getChildAt(pos));
                v.setTag(em);
                v.setOnClickListener(this);
                pos++;
            }
        } catch (java.lang.Exception e) {
            Log.log(getClass(), "....count  " + e.getMessage());
        }
    }

    /**
     * Created in onActivityCreated and null before then, which onResume and exeUpdateNoticeCount
     * check.
     */
    AdapterMenuRight mAdapter;

    public boolean isDrawerOpen() {

        return (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView));
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The container is looked up in the activity's layout; it is the view the DrawerLayout
        // opens and closes.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Log.log(getClass(), "....onDrawerClosed...");
                if (!isAdded()) {
                    return;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Returns before the preferences are touched when the fragment is no longer
                // attached to an activity.
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    // apply() writes the flag asynchronously, so the UI thread is not blocked.
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };
    }

    /**
     * Shared path for list taps and body clicks. Only when the adapter has an item at the position
     * does it record the position, check the row, close the drawer and pass the position and item
     * to the activity. The null checks let it run before setUp or after onDetach.
     */
    private void selectItem(int position) {
        UIItemMenu item =(UIItemMenu) mAdapter.getItem(position);
        if (item != null) {
            mCurrentSelectedPosition = position;

            if (mDrawerListView != null) {
                mDrawerListView.setItemChecked(position, true);
            }

            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(position, item);
            }
        }
    }

    /**
     * The host activity must implement NavigationDrawerCallbacks; otherwise the failed cast is
     * logged and rethrown with a clearer message, so attaching fails at once.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops calling an activity the fragment has left.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onClick(View v) {
        { // Left Menu
            // Only body views tagged in onActivityCreated or updateNoticeCount carry an
            // ENUMLeftMenu tag; clicks on other views are ignored.
            if (v.getTag() != null && v.getTag() instanceof ENUMLeftMenu) {
                ENUMLeftMenu leftmenu = (ENUMLeftMenu) v.getTag();
                int pos = 0;
                // The position comes from walking values() and comparing names case-insensitively;
                // a view tagged with the third constant gives position 2, which matches its
                // adapter row.
                for (ENUMLeftMenu em : ENUMLeftMenu.values()) {
                    if (em.name().equalsIgnoreCase(leftmenu.name())) {
                        selectItem(pos);
                        return;
                    }
                    pos++;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here the adapter index equals the constant's index in values().
        selectItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the visible rows on return; this is skipped before onActivityCreated and when
        // the list is empty.
        if(mAdapter != null && mAdapter.getCount() > 0)
            mAdapter.notifyDataSetChanged();

    }

    /**
     * Same refresh as onResume, for callers outside the lifecycle; it touches only the list rows,
     * not the body views.
     */
    public void exeUpdateNoticeCount() {
        if(mAdapter != null && mAdapter.getCount() > 0)
            mAdapter.notifyDataSetChanged();
    }

    private void showGlobalContextActionBar() {
    }

}
