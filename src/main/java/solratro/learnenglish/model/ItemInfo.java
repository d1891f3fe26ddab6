package solratro.learnenglish.model;

/**
 * The user row: the gem and coin balances, kept under the user id that the gem updates take.
 */
public class ItemInfo {
    private int userId;
    private String name;
    private String email;
    private int gems;
    private int coins;

    /**
     * A new user before it is stored: no id yet and no coins.
     */
    public ItemInfo(String name, String email, int gems) {
        this(0, name, email, gems, 0);
    }

    public ItemInfo(int userId, String name, String email, int gems, int coins) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.gems = gems;
        this.coins = coins;
    }

    public int getUserId() { return userId; }

    public String getName() { return name; }

    public String getEmail() { return email; }

    public int getGems() { return gems; }

    public int getCoins() { return coins; }
}
