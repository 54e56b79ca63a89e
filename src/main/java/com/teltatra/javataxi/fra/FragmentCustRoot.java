package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.javataxi.R;

/**
 * Container of the customer-centre screens (drawer entry GONGZI). FragmentCusCenter and the FAQ and
 * inquiry screens it opens replace each other inside R.id.fragment_cus_root through this
 * fragment's child fragment manager.
 */
public class FragmentCustRoot extends FragmentRoot {

    public FragmentCustRoot() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_cust_root, container, false);
    }

    /**
     * The child is added only on a fresh start; after a restore the child manager brings back its
     * own fragments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            // commitAllowingStateLoss lets this run even after state was saved. The transaction is
            // then not kept across a restore.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_cus_root, FragmentCusCenter.newInstance(null)).commitAllowingStateLoss();
        }
    }
}
