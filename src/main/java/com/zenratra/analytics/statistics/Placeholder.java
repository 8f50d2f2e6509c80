/*
 * Declares an empty package-private class with no members.
 */
package com.zenratra.analytics.statistics;

class Placeholder {

}
