package stubserver;

/** The server's methods for music categories and tracks (issue "Music"). */
class MusicApi {

	MusicApi(final StubServer server) {
	}
}
