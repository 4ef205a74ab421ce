/*
 * An immutable username and password ciphertext, sent to the server when an account is saved or
 * synced.
 */
package com.jalladex.controller.service.a;

import androidx.annotation.NonNull;

public class Credentials{
	
	@NonNull public final String username;
	@NonNull public final String passwordCiphertext;
	
	public Credentials(@NonNull String username, @NonNull String passwordCiphertext){
		this.username = username;
		this.passwordCiphertext = passwordCiphertext;
	}
}
