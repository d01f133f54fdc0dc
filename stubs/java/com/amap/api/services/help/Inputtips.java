// Stand-in for the AMap search SDK's input tips (a web service): the gazetteer's places matching the keyword, later on the main thread with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Gazetteer;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	private final InputtipsQuery query;
	private InputtipsListener listener;

	public Inputtips(Context context, InputtipsQuery query) {
		this.query = query;
	}

	public void setInputtipsListener(InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtipsAsyn() {
		List<Tip> tips = new ArrayList<Tip>();
		// Without cityLimit the city is ignored, not ranked first as in AMap.
		for (Gazetteer.Place p : Gazetteer.find(query.keyword, query.cityLimit ? query.city : null)) {
			tips.add(new Tip(p.name));
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS));
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
