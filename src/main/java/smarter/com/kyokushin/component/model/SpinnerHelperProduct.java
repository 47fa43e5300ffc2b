/*
 * Holds one product choice for a spinner: its code, name and price, with toString supplying the
 * label to show.
 */
package smarter.com.kyokushin.component.model;

@SuppressWarnings("unused")
public class SpinnerHelperProduct {

    /**
     * Price is a string, so it is shown or passed on exactly as given and never parsed here.
     */
    private String Code,Name, Price;

    public SpinnerHelperProduct(String Code, String Name, String Price)
    {
        this.Code = Code;
        this.Name = Name;
        this.Price = Price;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    // this is what will be displayed on the spinner
    @Override
    public String toString() {
        // A null Name gives a null label, since the field is returned as is.
        return this.Name;
    }
}
