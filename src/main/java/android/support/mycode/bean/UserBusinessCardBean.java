/*
 * Parses the field:value lines a card reader returns into one card, collecting repeated phones and
 * e-mails in order. getUserBean is the only place the text fields are filled; the image path is
 * set afterwards through setImg_url, and the getters hand back the stored values and lists as they
 * are.
 */
package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A business card as the card reader gives it: first and last name, title (designation), phones,
 * e-mails, address, and the path of the card's image.
 */
public class UserBusinessCardBean {
    /**
     * Null on a card made with new; getUserBean sets the three name and title fields to an empty
     * string before parsing.
     */
    private String firstname;
    private String lastname;
    private String designation;
    /**
     * The getter returns this same list, so a caller that adds to it changes the card.
     */
    private List<String> phone = new ArrayList<>();
    private List<String> email = new ArrayList<>();
    private String address = "";
    private String img_url = "";

    /**
     * Builds the card from the reader's result lines, each "field:value" with the field one of
     * name, firstname, lastname, designation, phone, email, address (phone and email may repeat).
     * Other lines are skipped.
     */
    public static UserBusinessCardBean getUserBean(ArrayList<String> lines) {
        UserBusinessCardBean card = new UserBusinessCardBean();
        card.firstname = "";
        card.lastname = "";
        card.designation = "";
        for (String line : lines) {
            int colon = line.indexOf(':');
            // Skips lines with no colon, and lines that start with one, whose field name would be
            // empty.
            if (colon <= 0) {
                continue;
            }
            // Only the first colon splits, so "address: Room 3: Floor 2" gives field "address" and
            // value "Room 3: Floor 2"; the field is trimmed and lower-cased, so " Phone " matches
            // "phone".
            String field = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            switch (field) {
                // name and lastname both write lastname, so the last such line wins.
                case "name":
                case "lastname":
                    card.lastname = value;
                    break;
                case "firstname":
                    card.firstname = value;
                    break;
                case "designation":
                    card.designation = value;
                    break;
                case "phone":
                    card.phone.add(value);
                    break;
                case "email":
                    card.email.add(value);
                    break;
                case "address":
                    card.address = value;
                    break;
                default:
                    break;
            }
        }
        return card;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getDesignation() {
        return designation;
    }

    public List<String> getPhone() {
        return phone;
    }

    public List<String> getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
