package stubserver;

/** The server's methods for questions, answers, comments, praise, collections, reports, invitations, search (issue "Questions and answers"). */
class QaApi {

	QaApi(final StubServer server) {
	}
}
