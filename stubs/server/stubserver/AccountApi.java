package stubserver;

/** The server's methods for accounts: login, sign-up, SMS codes, password reset, third-party bindings, the stage (issue "The backend replacement"). */
class AccountApi {

	AccountApi(final StubServer server) {
	}
}
