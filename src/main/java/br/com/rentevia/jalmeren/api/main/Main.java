package br.com.rentevia.jalmeren.api.main;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.User;

public class Main {

    /**
     * Builds two users with separate handlers and controllers, one signing in and one signing up,
     * then starts both as separate threads.
     */
    public static void main(String[] args) throws InterruptedException {

        //Handler for Sign In User 1
        UserHandler uh = new UserHandler();

        //Handler for Sign Up User 2
        UserHandler uh2 = new UserHandler();

        System.out.println("--- STARTING APP ---");

        //User 1 Data
        User u = new User();
        u.setEmail("user1@mail.example");
        u.setPassword("PASSWORD_PLACEHOLDER_1");
        u.addResourceListener(uh);

        //Start User Controller to execute Sign In
        UserController c = new UserController();
        c.setUser(u);
        c.setAction(UserController.SIGN_IN);

        //User 2 Data
        User u2 = new User();
        u2.setEmail("user2@mail.example");
        u2.setPassword("PASSWORD_PLACEHOLDER_2");
        u2.addResourceListener(uh2);

        //Start User Controller to execute Sign Up
        UserController c2 = new UserController();
        c2.setUser(u2);
        c2.setAction(UserController.SIGN_UP);

        System.out.println("Calling Thread Sign In");
        // Both controllers run concurrently, so the sign in and sign up output may appear in
        // either order.
        c.start();

        System.out.println("Calling Thread Sign Up");
        // main returns right after starting the threads; the requests finish on their own threads.
        c2.start();

    }

}
