package stubserver;

/** The server's methods for the main screen and its home tab: day texts, index, version, period (issue "The main screen and its home tab"). */
class HomeApi {

	HomeApi(final StubServer server) {
	}
}
