/*
 * Holds four strings that are set once in the constructor and returned by their getters; nothing
 * is parsed or checked, so any value, null included, is kept exactly as given.
 */
package smarter.com.kyokushin.component.model;

// One order line of MaterialOrder's local table.
public class ProductModel {

    private final String product, productid, qty, amt;

    public ProductModel(String product, String productid, String qty, String amt) {
        this.product = product;
        this.productid = productid;
        this.qty = qty;
        this.amt = amt;
    }

    public String getProduct() {
        return product;
    }

    public String getProductid() {
        return productid;
    }

    public String getQty() {
        return qty;
    }

    public String getAmt() {
        return amt;
    }
}
