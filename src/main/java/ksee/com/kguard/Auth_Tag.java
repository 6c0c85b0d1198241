package ksee.com.kguard;

/**
 * The device's user table (share memory id 5): 18 users of 31 bytes, then the default login, 559
 * bytes in all.
 */
class Auth_Tag {
	class User {
		byte[] username = new byte[15];
		byte[] password = new byte[15];
		byte level;
	}

	User[] data = new User[18];
	byte defaultLogin;

	Auth_Tag() {
		for (int i = 0; i < data.length; i++)
			data[i] = new User();
	}
}
