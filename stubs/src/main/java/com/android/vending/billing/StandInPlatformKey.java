// Stand-in for the Google Play platform key pair: Play signs purchase data with its private key, and
// the app checks it with the public key (the app's licence key in the Play console). One fixed
// RSA 2048 pair: the billing stand-in signs with PRIVATE_KEY, the account server stand-in hands out
// PUBLIC_KEY (encrypted) as the Play key. Base64, PUBLIC_KEY X.509, PRIVATE_KEY PKCS#8.
package com.android.vending.billing;

public final class StandInPlatformKey {

	public static final String PUBLIC_KEY =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqNjd/Mz0Rib6iuiMG45VgbWMWwp0//OI" +
			"mCwuuWcjEnnqa6oAzS8YD0rnCxhUUvyCquItxiPHdSKhkPD+OpcnM7J9LJWw5seR4REBMm+Qm4/g" +
			"h2HSzKzw9Oekh0Ae4MJSCv8buIKblaKaJV790NfSY5iqeztIbucFKyny9qvwt4de6nulEFhQmDue" +
			"GNfeQegCU8eZqHfRSGElAv5MvBhzklRPk+uL/hjiwaAKFT756I+KgEq72iYJbINDH7h7QUWDO8/N" +
			"UlJnMdkwonTsPdJP1pE4EyrocPSwCP27Yw6ioToFb8vQGruYK+mQcakk3gSFf1yGoba5cAXE6s1J" +
			"/a+TIQIDAQAB";

	public static final String PRIVATE_KEY =
			"MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCo2N38zPRGJvqK6IwbjlWBtYxb" +
			"CnT/84iYLC65ZyMSeeprqgDNLxgPSucLGFRS/IKq4i3GI8d1IqGQ8P46lyczsn0slbDmx5HhEQEy" +
			"b5Cbj+CHYdLMrPD056SHQB7gwlIK/xu4gpuVopolXv3Q19JjmKp7O0hu5wUrKfL2q/C3h17qe6UQ" +
			"WFCYO54Y195B6AJTx5mod9FIYSUC/ky8GHOSVE+T64v+GOLBoAoVPvnoj4qASrvaJglsg0MfuHtB" +
			"RYM7z81SUmcx2TCidOw90k/WkTgTKuhw9LAI/btjDqKhOgVvy9Aau5gr6ZBxqSTeBIV/XIahtrlw" +
			"BcTqzUn9r5MhAgMBAAECggEABZtkCTXWKF7wWqF4YnpN7tLvvifKRzZX80X+VV0uUqe2bJ7tTD5z" +
			"uJ8kZM1SIq7snXwuP1AVEaoe7AmVRxwr8+pcJLTGkdvq8w9KZOvWcubhe9xKlTvF+/JM4O7G/pTP" +
			"rCgrOgcpuwAtgArX9/sRD8Eh61DrDmQKEiZ7uDDMlti5jsabu2CRpE57/lCQ2RGJfBtBA8aqPmLq" +
			"tCv+lsMXwhOFc/O65AtjmGKs2DvH6L7hCQ9u/xR/7i8S0bb4uwgdzSa4XZ8V7/R4WdqbGZ/gGvcT" +
			"Xb4KkZfW0UwxdD0YaH6hW3dgGK2IsE7etR8Z6YmlLWQTveCIkBDg8pX+lCk5FQKBgQDTO/fzgLnG" +
			"0WT1KKDCxVC9jN2o+ApO9iXp6M8rpuHV49Lm/gFIZfeOOJ/lKi0MakG41+89HmXn+9aWS0Q+NrvV" +
			"ji5xYrdX+iTrfoLvwP45AIbJT/4TsgHWm1Q9fkY9k0aeqFQw3LoZxZRh6CFE1/U/WV862ErF96Y2" +
			"+L4GUypn5QKBgQDMoUhV/gErHtcPwOZww9eANIMtKO9estY9R9Wu5bQD5QLDnxtDPzPtvaEI2EsX" +
			"cBZZRmaWa+wjw0IsdkYq6trHTXlSLtQ3YzZ86uZiWDkrSNwRj/IX0RqVxnRU0/Ok6aHeL+hc2uEM" +
			"QBRS8L+DoELfESKF2L1wDKKz32fD9wlSjQKBgQCJBzP4IJ9jXF7TssFm2D1iWUlJ3W5CfudlcANE" +
			"3ANQj3Q3KLuITa1j81O2g7+peByeXmXyDhAph3NTGAxzF2qORKfYIiOxzLG6mt0xzs6cB71oRp4a" +
			"BLWwlB73rTy/oRSEw8mp0OZg5Y02XjGGyVls+PsP31PSTK7kpkQPMlAmCQKBgBshUwbbq2n9J8RV" +
			"7feLb5n23GFzaPEkQtVTHdiXaduOVGR9Rs8OpSLjHmOe0a3k1YG2nMlau68uJyrf74OnKaR8+BXW" +
			"UZqaU9ISDsOBMOs1OMA3VoCj36N18VyB0W7O7wAXV/ZfqrDGGiu48ZtQ9yy+B9a5GrytYDD68LYB" +
			"ncHNAoGAGDQ2KmqY9J19ZW24gPCoBEIDx+VjIk2cu1eKt+Qa3D4hOPjNObBFf6voFPz03yrI3Ent" +
			"GcjwaD6PtpzUs5CCSKGjQ1Pdxil3YbYKaig1y5PpD7XJ8Q7/QmNydl5qPHeG7OUQ9w4Gv0Eirqrq" +
			"ygDoL4iZ2Ie+3LyTdfgiRyxDOks=";
}
