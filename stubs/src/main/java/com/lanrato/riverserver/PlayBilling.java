// Stand-in for Google Play billing: a purchase is unpaid unless a test has called answerNext
// to make the next purchase paid or cancelled.
package com.lanrato.riverserver;

public final class PlayBilling {
    public static final int PAID = 0;
    public static final int CANCELLED = 1;
    public static final int UNPAID = 2;
    private static int nextAnswer = UNPAID;

    /**
     * Called only by tests: the answer of the next purchase (PAID or CANCELLED); later ones are unpaid again.
     */
    public static synchronized void answerNext(int answer) {
        nextAnswer = answer;
    }

    /**
     * Buys productId for orderId and answers PAID, CANCELLED or UNPAID.
     */
    public static synchronized int purchase(String productId, String orderId) {
        int answer = nextAnswer;
        nextAnswer = UNPAID;
        return answer;
    }
}
