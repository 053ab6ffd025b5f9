/*
 * Builds a NetPerformTools HTTP performance interceptor whose recorder forwards each key and value
 * map, unchanged, to recordEventWithParams on bbase.getUsage().
 */
package step.tracker.pedometer.stepcounter.netperform;

import android.content.Context;

import com.daltedex.business.bbase;
import com.lannera.tool.netperform.NetPerformTools;
import com.lannera.tool.netperform.NpHttpPerformanceInterceptor;
import com.lannera.tool.netperform.callback.NpUsageRecorder;

import java.util.Map;

public class NetPerformHelper {

	public static NpHttpPerformanceInterceptor createPerformanceInterceptor(Context context) {

		return NetPerformTools.createInterceptor(context, new NpUsageRecorder() {
			@Override
			public void record(String key, Map<String, Object> values) {
				bbase.getUsage().recordEventWithParams(key, values);
			}
		});
	}

}
