package stubserver;

/** The server's methods for messages, the member tab, profiles and settings (issue "Messages, the member tab, profiles and settings"). */
class MemberApi {

	MemberApi(final StubServer server) {
	}
}
