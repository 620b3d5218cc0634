package vellavex.log.time;

import vellavex.log.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Time support class. This class is used to measure time and to log the results.
 */
public class GAverageTimeSupport extends GTimeSupport {

	private List<Long> _durations = new ArrayList<>();
	/**
	 * Shared by all instances; "#.##" prints at most two decimals, e.g. 23.333 as 23.33.
	 */
	private static DecimalFormat _decimalFormat = new DecimalFormat("#.##");
	private boolean _skipFirst = true;

	/**
	 * Constructor. Sets the given parameter for log times to <code>_logTimes</code>
	 * .
	 * 
	 * @param logSampleTimes
	 *            <code>TRUE</code> if the time should be logged in the default
	 *            logging process. <code>FALSE</code> otherwise.
	 * @param skipFirst
	 *            <code>TRUE</code> if the first measured duration should not be
	 *            included in the average.
	 */
	public GAverageTimeSupport(boolean logSampleTimes, boolean skipFirst) {
		super();
		setLogTimes(logSampleTimes);
		_skipFirst = skipFirst;
	}

	@Override
	public void startTime(String text) {
		super.startTime(text);
	}

	@Override
	public void endTime() {
		super.endTime();
		// Only the first endTime after construction is dropped; each later one adds one sample.
		if (_skipFirst) {
			_skipFirst = false;
		} else {
			_durations.add(getDiff());
		}
	}

	public void logAverageTime() {
		double average = getAverageTime();
		Log.printInfoText("{0} took on average {1}ms ({2} samples)", getTimeText(), _decimalFormat.format(average),
				_durations.size());
	}

	public double getAverageTime() {
		// Example: 10, 20 and 40 ms average 23.33. With no samples the result is 0.
		return _durations.stream().mapToLong(l -> l).average().orElse(0);
	}
}
