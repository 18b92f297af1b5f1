package com.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the channels of the live list, the launch's channel selected. Playing a stream
 * is the player's work, which this program does not hold.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> names = new ArrayList<String>();
		for (Pair<String, String> channel : LiveListParser.getInstance(this).getChannels()) {
			names.add(channel.first);
		}
		ListView channelList = new ListView(this);
		channelList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		channelList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		setContentView(channelList);

		int index = names.indexOf(getIntent().getStringExtra("channel"));
		if (index < 0) {
			index = getIntent().getIntExtra("channelIndex", -1);
		}
		if (index >= 0 && index < names.size()) {
			channelList.setItemChecked(index, true);
			channelList.setSelection(index);
		}
	}
}
