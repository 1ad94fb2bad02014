/*
 * Fills a HashMap from result codes to short messages in an instance initializer, so every new
 * instance starts with the same eight entries; looking up a code not listed returns null.
 */
package valritro.blocker.utilities;

import java.util.HashMap;

/**
 * Maps result codes to messages. 0 means success, and every other code is negative.
 */
class RegistrationResponseCodesMapper extends HashMap<Integer, String> {
        {
            put(0, "Code ok");
            put(-1, "Code doesn't exists");
            put(-2, "Disabled");
            put(-3, "Expired");
            put(-4, "No more uses (used >= maxuses)");
            put(-5, "Bad key format");
            put(-6, "Internal error");
            put(-100, "No response from server");
        }
    }
