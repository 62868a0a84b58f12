package stubserver;

/** The server's methods for topics, encyclopedia, articles, experts (issue "Topics, encyclopedia, articles and experts"). */
class TopicApi {

	TopicApi(final StubServer server) {
	}
}
