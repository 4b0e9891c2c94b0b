/*
 * Holds the last account received for the whole process. getAccount returns null until setAccount
 * runs, and each set replaces the whole account.
 */
package app.settings;

/**
 * The player's account as the game's server last sent it.
 */
public class AccountState {
    private static final AccountState instance = new AccountState();

    private Account account;

    public static AccountState getInstance() {
        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public static class Account {
        public String uid;
    }
}
