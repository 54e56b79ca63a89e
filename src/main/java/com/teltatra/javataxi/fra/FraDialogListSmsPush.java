/*
 * Shows a translucent dialog listing fixed arrival-notice messages and reports the one picked to a
 * listener before closing. onActivityCreated turns the sms array into ItemFAQ entries, loads them
 * into an AdapterSmsPush and binds that adapter to the list view. onItemClick reads the entry back
 * by position, passes it and the position to the listener, and dismisses the dialog.
 * showDialogProgress replaces any earlier instance under its tag.
 */
package com.teltatra.javataxi.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterSmsPush;
import com.teltatra.javataxi.item.http.ItemFAQ;

import util.Logging;

public class FraDialogListSmsPush extends DialogFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Has the same key value as the confirm dialogs; newInstance stores the caller's string under
     * it.
     */
    public static final String PARAM = "calldataparam";

	/**
	 * Seven fixed messages announcing the expected arrival time or that the sender has arrived;
	 * their order is the list order, and so the position passed to the listener.
	 */
	String [] sms ={
			"곧 도착합니다. 준비해 주세요"
			, "3분 내 도착합니다"
			, "5분 내 도착합니다"
			, "7분 내 도착합니다"
			, "10분내 도착합니다"
			, "10분 이상걸리오니 조금만 기다려주세요."
			, "도착했습니다. 기다리고 있습니다"
	};

    /**
     * Created in onActivityCreated, so it is null until the view is set up.
     */
    AdapterSmsPush mAdapterPop;

    /**
     * Receives the chosen item and its zero-based list position.
     */
    public interface FraSmsListListener{
    	void OnFraSmsItemClickListner(Fragment frament, ItemFAQ item, int position);
    }
    FraSmsListListener fraDialogEventListener;
    public FraSmsListListener getFraDialogEventListener() {
        return fraDialogEventListener;
    }
    public void setFraDialogEventListener(FraSmsListListener fraDialogEventListener) {
        this.fraDialogEventListener = fraDialogEventListener;
    }

    public FraDialogListSmsPush() {
    }


    public static FraDialogListSmsPush newInstance(
        	String param) {
    	FraDialogListSmsPush frag = new FraDialogListSmsPush();
    	frag.setRetainInstance(false);
        Bundle args = new Bundle();
        args.putString(PARAM, param);
 		frag.setArguments(args);
 		frag.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_smspush, container, false);
    }

 

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // A new adapter is built on each call, so running onActivityCreated again does not
        // duplicate the entries.
        mAdapterPop = new AdapterSmsPush(getActivity());
		for (String smsText : sms) {
			ItemFAQ item = new ItemFAQ();
			item.setContents(smsText);
			mAdapterPop.add(item);
		}

		// getView() is non-null here because onCreateView returned the inflated layout.
		ListView listViewPush = (ListView) getView().findViewById(R.id.listViewPush);
        listViewPush.setAdapter(mAdapterPop);
        listViewPush.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The position is used directly as the adapter index; for example, position 2 gives
			// the third message in sms.
			ItemFAQ item = mAdapterPop.getItem(position);
			if (getFraDialogEventListener() != null)
				getFraDialogEventListener().OnFraSmsItemClickListner(this, item,position);
			// Dismisses after notifying, whether or not a listener is set; if anything in this
			// block throws, it is only logged and the dialog stays open.
			dismiss();
		} catch (Exception e) {
			Logging.TraceLog(getClass(),"Except "+e.getMessage());
		}
	}

    /**
     * Returns the new instance so the caller can set the listener before the user picks an item.
     */
    public static FraDialogListSmsPush showDialogProgress(FragmentManager manager, String param) {
    	FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("FraDialogListSmsPush");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
        FraDialogListSmsPush newFragment = FraDialogListSmsPush.newInstance(param);
        newFragment.show(manager, "FraDialogListSmsPush");

        return newFragment;
    }
	   
}
