// Stand-in for the payment provider (billing is not rebuilt here): every payment answers unpaid,
// unless a test's own call to setPaid(true) says otherwise.
package payment;

public class PaymentService {
	private static boolean paid;

	/** only tests call this */
	public static void setPaid(boolean paid) {
		PaymentService.paid = paid;
	}

	/** @return true when the order was paid */
	public static boolean pay(String orderId, String price) {
		return paid;
	}
}
