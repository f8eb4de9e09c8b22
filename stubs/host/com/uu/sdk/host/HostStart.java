package com.uu.sdk.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the example host with the steps given in -Dhost, separated by ';':
 * "CODE" or "CODE=payload" sends that Message to the plug-in, "wait=S" lets S seconds pass,
 * "click=id" taps the view with that id ("click=id@N" the N-th, from 0), "type=id=text" fills it in
 * ("$sms" types the last phone code sent). Prints every code and payload the plug-in sends back,
 * each dialog, activity and toast it shows, and each phone code.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
    @Test
    public void start() {
        Host host = new Host().printing();
        System.out.println("server stand-in at " + host.server.baseUrl());
        for (String step : System.getProperty("host", "1016;1000;wait=3").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            String[] kv = step.split("=", 2);
            switch (kv[0]) {
                case "wait":
                    host.run(Double.parseDouble(kv[1]));
                    break;
                case "click":
                    String[] at = kv[1].split("@", 2);
                    host.showing();
                    host.click(at[0], at.length > 1 ? Integer.parseInt(at[1]) : 0);
                    break;
                case "type":
                    String[] field = kv[1].split("=", 2);
                    host.showing();
                    host.type(field[0], field[1].equals("$sms") ? host.server.lastCode() : field[1]);
                    break;
                default:
                    host.send(Integer.parseInt(kv[0]), kv.length > 1 ? kv[1] : null);
            }
            host.run(1);
        }
        host.close();
    }
}
