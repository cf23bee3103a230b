package com.melleza.lockapp.controller;

import android.content.Intent;

import com.melleza.lockapp.controller.activity.LoginActivity;
import com.melleza.lockapp.controller.activity.MainActivity;
import com.melleza.lockapp.controller.activity.SplashActivity;
import com.melleza.lockapp.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melleza.lockapp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void startWithoutSessionOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        next(splash, LoginActivity.class);
    }

    @Test
    public void startWithStoredAccountSignsIn() {
        MainActivity main = (MainActivity) startSignedIn("13800000001", "secret1");
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
