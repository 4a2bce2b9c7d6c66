package dortaNia.namespace;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

// Starts VideoActivity the way a caller does, with Robolectric as the host:
// mvn test -Dtest=VideoLauncher -Dchannel=<uri> -Dlanguage=<1|2|3>
// A plain mvn test does not run it (its name matches no test pattern).
@RunWith(RobolectricTestRunner.class)
public class VideoLauncher {

	@Test
	public void launch() {
		RuntimeEnvironment.getApplication().getSharedPreferences("LiveTVState", Context.MODE_PRIVATE).edit()
				.putString("language", System.getProperty("language", "2")).commit();
		Intent lcclsIntent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
		lcclsIntent.putExtra(VideoActivity.EXTRA_MESSAGE, System.getProperty("channel"));
		VideoActivity lcclsActivity = Robolectric.buildActivity(VideoActivity.class, lcclsIntent).setup().get();

		View lcclsVideo = lcclsActivity.findViewById(2323);
		ShadowVideoView lcclsEngine = Shadow.extract(lcclsVideo);
		System.out.println("VideoActivity playing " + lcclsEngine.getVideoURIString()
				+ " on a " + lcclsVideo.getMeasuredWidth() + "x" + lcclsVideo.getMeasuredHeight() + " video view");
	}
}
