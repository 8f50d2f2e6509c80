package com.zenratra.ads;

/** For the tests alone: a network's marker class that is there but fails to start, as an adapter without its core SDK. */
public class FineSdk {
    static {
        // Without the if, Java rejects an initializer that always throws.
        if (true) {
            throw new IllegalStateException("core SDK missing");
        }
    }
}
