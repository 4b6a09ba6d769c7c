package travel.itours.kunisaki;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/** Starts the stub server of stubs/ once, in the test JVM, before the first test (surefire's listener). */
public class StubServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.start(new File(System.getProperty("stub.dir")), System.getProperty("stub.store.password").toCharArray());
	}
}
