/*
 * Registers itself with LanvilioApi as an incoming-call listener for as long as the fragment
 * exists. When an incoming call is signalled, it passes its host activity to LanvilioApi.incoming,
 * which handles the call. The layout only holds a notice text view.
 */
package com.lanvilio.sample.talk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.sample.BaseFragment;
import com.lanvilio.sdk.IncomingListener;
import com.lanvilio.sdk.LanvilioApi;

public class IncomingFragment extends BaseFragment implements IncomingListener{

	private TextView mNotice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so the listener stays registered while
		// the view is torn down and recreated.
		LanvilioApi.instance().addIncomingListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.talk_incoming,container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mNotice = (TextView) findViewById(R.id.notice);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LanvilioApi.instance().removeIncomingListener(this);
		super.onDestroy();
	}

	@Override
	public void onIncoming() {
		LanvilioApi.instance().incoming(getActivity());
	}

}
