package stubserver;

/** The server's methods for the eight tools (issue "The eight tools"). */
class ToolApi {

	ToolApi(final StubServer server) {
	}
}
