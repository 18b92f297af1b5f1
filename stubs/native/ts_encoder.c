/*
 * Stand-in for the TS encoder library, which can't be had. JavaMultiPlay loads it before
 * multi_play; it holds nothing.
 */
