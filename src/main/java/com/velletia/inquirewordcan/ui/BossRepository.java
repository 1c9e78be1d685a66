/*
 * Offers three test actions on one screen: one tap forces a NullPointerException, another starts a
 * background run that enumerates strings of "o", "O" and "0", and a third opens AuthTestActivity.
 * The background run holds a class-wide lock while it clears the shared static set and fills it
 * with up to 20000 strings beginning with "o" and 20000 beginning with "O". It then calls
 * writeResultFile, which copies the set into a list, shuffles it and writes one string per line to
 * mes.txt in external storage.
 */
package com.velletia.inquirewordcan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BossRepository extends TitleBarActivity2 {
    /**
     * This set is static, so it is shared by every instance and outlives the activity.
     * startGeneration clears it and resets lowerCaseCount and upperCaseCount.
     */
    private static Set<String> errorMessages = new HashSet<>();
    private TextView sampleText, generateText;
    List<String> pendingItems;
    /**
     * Counts every combination the loops visit, valid or not; one run adds 2 × 3^15 = 28,697,814,
     * and since nothing resets it the logged total keeps growing across runs.
     */
    private int totalCount = 0;
    /**
     * Strings starting with "o" added in the current run, capped at 20000 by the loop check;
     * upperCaseCount does the same for "O".
     */
    private int lowerCaseCount = 0;
    private int upperCaseCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultBackListener();
        setContentView(R.layout.activity_error);
        sampleText = (TextView) findViewById(R.id.sample_text);
        generateText = (TextView) findViewById(R.id.sample_text2);
        sampleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deliberately triggers a NullPointerException
                pendingItems=null;
                pendingItems.add("");
            }
        });
        generateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGeneration();
            }
        });
        // Opens the authentication test screen.
        findViewById(R.id.open_tset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BossRepository.this,AuthTestActivity.class));
            }
        });

    }

    /**
     * Builds 16-character strings of "o", "O" and "0" with no two equal neighbours,
     * starting with "o" or "O", and writes them shuffled to a file.
     */
    public void startGeneration() {
        // The enumeration visits almost 29 million combinations, so it runs on a new thread rather
        // than the UI thread; each tap starts another thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Locking on the class serializes runs from repeated taps, which share the static
                // set; without it one run could clear the set while another is filling or writing
                // it.
                synchronized (BossRepository.class) {
                errorMessages.clear();
                lowerCaseCount = 0;
                upperCaseCount = 0;
                // The first position takes only indices 0 and 1, so every string starts with "o"
                // or "O"; the other fifteen positions take all three symbols.
                for (int i1 = 0; i1 < 2; i1++) {
                    String s1 = getSymbol(i1);
                    for (int i2 = 0; i2 < 3; i2++) {
                        String s2 = getSymbol(i2);
                        for (int i3 = 0; i3 < 3; i3++) {
                            String s3 = getSymbol(i3);
                            for (int i4 = 0; i4 < 3; i4++) {
                                String s4 = getSymbol(i4);
                                for (int i5 = 0; i5 < 3; i5++) {
                                    String s5 = getSymbol(i5);
                                    for (int i6 = 0; i6 < 3; i6++) {
                                        String s6 = getSymbol(i6);
                                        for (int i7 = 0; i7 < 3; i7++) {
                                            String s7 = getSymbol(i7);
                                            for (int i8 = 0; i8 < 3; i8++) {
                                                String s8 = getSymbol(i8);
                                                for (int i9 = 0; i9 < 3; i9++) {
                                                    String s9 = getSymbol(i9);
                                                    for (int i10 = 0; i10 < 3; i10++) {
                                                        String s10 = getSymbol(i10);
                                                        for (int i11 = 0; i11 < 3; i11++) {
                                                            String s11 = getSymbol(i11);
                                                            for (int i12 = 0; i12 < 3; i12++) {
                                                                String s12 = getSymbol(i12);
                                                                for (int i13 = 0; i13 < 3; i13++) {
                                                                    String s13 = getSymbol(i13);
                                                                    for (int i14 = 0; i14 < 3; i14++) {
                                                                        String s14 = getSymbol(i14);
                                                                        for (int i15 = 0; i15 < 3; i15++) {
                                                                            String s15 = getSymbol(i15);
                                                                            for (int i16 = 0; i16 < 3; i16++) {
                                                                                String s16 = getSymbol(i16);
                                                                                totalCount++;
                                                                                // Keeps only strings whose neighbours all differ.
                                                                                // After the first symbol each position has exactly
                                                                                // two allowed choices, so 2 × 2^15 = 65,536 strings
                                                                                // pass, 32,768 per first letter; the 20000 caps
                                                                                // below stop each group before it runs out, so at
                                                                                // most 40000 strings are stored. Example: "oOoO…"
                                                                                // passes, "ooO…" fails at s1 and s2.
                                                                                if (!s1.equals(s2) && !s2.equals(s3) && !s3.equals(s4)
                                                                                        && !s4.equals(s5) && !s5.equals(s6) && !s6.equals(s7) && !s7.equals(s8)
                                                                                        && !s8.equals(s9) && !s9.equals(s10) && !s10.equals(s11) && !s11.equals(s12)
                                                                                        && !s12.equals(s13) && !s13.equals(s14) && !s14.equals(s15) && !s15.equals(s16)
                                                                                        ) {
                                                                                    // Once a letter's cap is reached, later matches for
                                                                                    // that letter are still enumerated and logged but
                                                                                    // not stored.
                                                                                    if(s1.equals("o")&&lowerCaseCount<20000) {
                                                                                        String mes = s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + s11 + s12 + s13 + s14 + s15 + s16;
                                                                                        // The set holds each string with its trailing
                                                                                        // newline, so the lookup uses the same form; the
                                                                                        // counter rises only when a new string is added.
                                                                                        if (!errorMessages.contains(mes + "\n")) {
                                                                                            errorMessages.add(mes + "\n");
                                                                                            lowerCaseCount++;
                                                                                        }
                                                                                    }else if(s1.equals("O")&&upperCaseCount<20000){
                                                                                        String mes = s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + s11 + s12 + s13 + s14 + s15 + s16;
                                                                                        if (!errorMessages.contains(mes + "\n")) {
                                                                                            errorMessages.add(mes + "\n");
                                                                                            upperCaseCount++;
                                                                                        }
                                                                                    }
                                                                                    // Logs once for every passing string, 65,536 times
                                                                                    // per run, whether or not it was stored.
                                                                                    Log.e("ErrorMes:", totalCount + "  size:" + errorMessages.size());


                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs inside the lock, so the file holds exactly this run's set before another
                // run can clear it.
                writeResultFile();
                }
            }
        }.

                start();


    }

    private void writeResultFile() {
        Log.e("ErrorMes:", "size:" + errorMessages.size());
        // Deleting any existing file first makes the append-mode stream below start empty, so each
        // run replaces the previous output.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "mes.txt");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file, true);
            // A HashSet has no order to shuffle, so its entries are copied into a list first; the
            // shuffle gives a new random order each run.
            List<String> traget = new ArrayList<>();
            for (String str : errorMessages) {
                traget.add(str);
            }
            Collections.shuffle(traget);
            for (String str : traget) {
                // Each entry already ends in "\n", so the file holds one string per line.
                out.write(str.getBytes());
            }
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged after the try block, so it appears even when writing failed.
        Log.e("ErrorMes:", "ok");
    }

    /**
     * Maps 0, 1 and 2 to "o", "O" and "0"; any other value falls through the switch and returns
     * the empty string, though the loops only pass 0 to 2.
     */
    private String getSymbol(int ordinal) {
        String s1 = "";
        switch (ordinal) {
            case 0:
                s1 = "o";
                break;
            case 1:
                s1 = "O";
                break;
            case 2:
                s1 = "0";

        }
        return s1;
    }
}
