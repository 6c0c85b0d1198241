package ksee.com.kguard;

/**
 * The device's user table (share memory id 5): 18 users of 31 bytes, then the default login, 559
 * bytes in all.
 */
class Auth_Tag {
	class User {
		byte[] username = new byte[Message_H.AUTH_TEXT_LIMIT];
		byte[] password = new byte[Message_H.AUTH_TEXT_LIMIT];
		byte level;
	}

	User[] data = new User[Message_H.MAX_USER];
	byte defaultLogin;

	Auth_Tag() {
		for (int i = 0; i < data.length; i++)
			data[i] = new User();
	}
}
