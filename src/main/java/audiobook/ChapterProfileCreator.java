/*
 * Runs a Swing editor for chapter profile text. Buttons and popup menus append placeholder tokens
 * such as <%number<formatted='true'>> or <%tag<id='album'>> to the text area, and the file menu
 * opens, saves or applies that text. The fields isSaved, saveFile and lastText are kept up to date
 * by a document listener and the file handlers, and they decide when closing or opening must ask
 * first. Applying passes the first line that does not start with '#' to the main window through
 * Main.window. Closing the frame goes through the same prompt as the Close menu entry.
 */
package audiobook;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import swing.Beans.MultipleInputPane;

/**
 * A frame that edits one profile text at a time. The three state fields describe that text.
 */
public class ChapterProfileCreator extends javax.swing.JFrame {

    /**
     * initComponents must run first because the listener is attached to the textArea it creates.
     */
    public ChapterProfileCreator() {
        initComponents();
        // All three callbacks apply the same two rules after any change, so the saved flag follows
        // typing, appends and setText alike.
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Text that differs from the last saved or opened text marks it unsaved. Matching
                // that text again does not mark it saved; only a save, an open or an empty area
                // does.
                if (!textArea.getText().equals(lastText)) {
                    isSaved = false;
                }
                // An empty area counts as saved, so clearing everything lets the window close or
                // open another file without a prompt.
                if (textArea.getText() == null || "".equals(textArea.getText())) {
                    isSaved = true;
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                // Same rules as insertUpdate, so deleting back down to the saved text still leaves
                // isSaved false.
                if (!textArea.getText().equals(lastText)) {
                    isSaved = false;
                }
                if (textArea.getText() == null || "".equals(textArea.getText())) {
                    isSaved = true;
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                // Repeats the same checks for attribute changes.
                if (!textArea.getText().equals(lastText)) {
                    isSaved = false;
                }
                if (textArea.getText() == null || "".equals(textArea.getText())) {
                    isSaved = true;
                }
            }
        });
    }
    /**
     * Whether the current text matches what was last saved or opened. Field initializers run
     * before the constructor body, so it is already false when the listener is added.
     */
    private boolean isSaved = false;
    /**
     * File that Save writes to. It is null until Save As or Open succeeds, and it is reset to null
     * when Open fails.
     */
    private File saveFile;
    /**
     * Text as of the last save or open. It is null before either, so any first edit differs from
     * it.
     */
    private String lastText;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addPanel = new javax.swing.JPanel();
        NumberButton = new javax.swing.JButton();
        FileNameButton = new javax.swing.JButton();
        FilePathButton = new javax.swing.JButton();
        TagButton = new javax.swing.JButton();
        CommentButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        UseNowMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        SaveMenuItem = new javax.swing.JMenuItem();
        OpenMenuItem = new javax.swing.JMenuItem();
        SaveAsMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        CloseMenuItem = new javax.swing.JMenuItem();

        // Closing is left to formWindowClosing, which can refuse. With a default close action the
        // frame would vanish without the unsaved-text prompt.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Kapitelprofil Editor");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // The titled border groups the placeholder buttons beside the text.
        addPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Hinzufügen"));

        NumberButton.setText("Kapitelnummer");
        NumberButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NumberButtonActionPerformed(evt);
            }
        });

        FileNameButton.setText("Dateinamen");
        FileNameButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FileNameButtonActionPerformed(evt);
            }
        });

        FilePathButton.setText("Dateipfad");
        FilePathButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FilePathButtonActionPerformed(evt);
            }
        });

        TagButton.setText("Tag");
        TagButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TagButtonActionPerformed(evt);
            }
        });

        CommentButton.setText("Vorschau Kommentar");
        CommentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CommentButtonActionPerformed(evt);
            }
        });

        // The five buttons share one column that stretches with the panel from a preferred width
        // of 209.
        javax.swing.GroupLayout addPanelLayout = new javax.swing.GroupLayout(addPanel);
        addPanel.setLayout(addPanelLayout);
        addPanelLayout.setHorizontalGroup(
            addPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(addPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(NumberButton, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .addComponent(FileNameButton, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .addComponent(FilePathButton, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .addComponent(TagButton, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .addComponent(CommentButton, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)))
        );
        // The buttons stack top to bottom with a 53-pixel gap below the last one.
        addPanelLayout.setVerticalGroup(
            addPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(addPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(NumberButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(FileNameButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(FilePathButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(TagButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(CommentButton)
                .addGap(53, 53, 53))
        );

        textArea.setColumns(20);
        textArea.setRows(5);
        // Lets text be dragged into and out of the area with Swing's default transfer handling.
        textArea.setDragEnabled(true);
        jScrollPane1.setViewportView(textArea);

        jMenu1.setText("Datei");

        // Applies the current text to the open audiobook without saving it.
        UseNowMenuItem.setText("In Hörbuch übernehmen");
        UseNowMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                UseNowMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(UseNowMenuItem);
        jMenu1.add(jSeparator2);

        SaveMenuItem.setText("Speichern");
        SaveMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SaveMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(SaveMenuItem);

        OpenMenuItem.setText("Öffnen");
        OpenMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OpenMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(OpenMenuItem);

        SaveAsMenuItem.setText("Speichern unter...");
        SaveAsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SaveAsMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(SaveAsMenuItem);
        jMenu1.add(jSeparator1);

        CloseMenuItem.setText("Schließen");
        CloseMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CloseMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(CloseMenuItem);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The text area takes the spare width next to the button panel, which stays at its
        // preferred size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                    .addComponent(addPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE))
                .addContainerGap())
        );

        // pack sizes the frame from these preferred sizes. The caller still has to position and
        // show it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Offers the chapter number in plain or formatted form through a popup at the pointer.
     */
    private void NumberButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_NumberButtonActionPerformed
        JPopupMenu menu = new JPopupMenu();
        JMenuItem normal = new JMenuItem(new AbstractAction("Normal") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // append adds at the end of the text, not at the caret.
                textArea.append("<%number<formatted='false'>>");
            }
        });
        JMenuItem formatted = new JMenuItem(new AbstractAction("Formatiert") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same token with formatted='true'. Per its tooltip, this gives numbers like 001
                // instead of 1.
                textArea.append("<%number<formatted='true'>>");
            }
        });
        normal.setToolTipText("Kapitelnummer(1, 2, ...)");
        formatted.setToolTipText("Formatierte Kapitelnummer(001, 002, ...)");
        menu.add(normal);
        menu.add(formatted);
        // getMousePosition gives the pointer relative to this frame, so the popup opens where the
        // button was clicked.
        menu.show(this, getMousePosition().x, getMousePosition().y);
    }//GEN-LAST:event_NumberButtonActionPerformed

    /**
     * Adds the file path token directly, with no options and no popup.
     */
    private void FilePathButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_FilePathButtonActionPerformed
        textArea.append("<%filepath>");
    }//GEN-LAST:event_FilePathButtonActionPerformed

    /**
     * Offers the file name with or without its extension, or a part of it cut out by a separator.
     */
    private void FileNameButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_FileNameButtonActionPerformed
        JPopupMenu menu = new JPopupMenu();
        JMenuItem withExt = new JMenuItem(new AbstractAction("Mit Endung") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.append("<%fileName<showExtention='true'>>");
            }
        });
        JMenuItem withoutExt = new JMenuItem(new AbstractAction("Ohne Endung") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.append("<%fileName<showExtention='false'>>");
            }
        });
        // Asks for a separator and an index in a two-field dialog before building the token.
        JMenuItem advanced = new JMenuItem(new AbstractAction("Teil des Dateinamens") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The two fields are read back by index: 0 is the separator text and 1 is the
                // index.
                MultipleInputPane pane = new MultipleInputPane(new String[]{"Trennungstext", "Index"});
                pane.setToolTipText(0, "Bsp: Datei: \"01-Test.m4a\" - Trennungstext: \"-\"");
                pane.setToolTipText(1, "Der Index zwischen den Trennungstexten im Dateinamen. Muss eine Zahl sein(kann mit '#' enden; dann werden alle Teile ab dem Index übernommen)!");
                // Only OK appends the placeholder. Any other result leaves the text unchanged.
                if (pane.showDialog(null, "Eingabe", JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                    // Both inputs go in verbatim, so separator "-" and index "1" give
                    // <%advancedFileName<sepText='-' index='1'>>.
                    textArea.append("<%advancedFileName<sepText='" + pane.getText(0) + "' index='" + pane.getText(1) + "'>>");
                }
            }
        });
        menu.add(withExt);
        menu.add(withoutExt);
        menu.add(advanced);
        menu.show(this, this.getMousePosition().x, this.getMousePosition().y);
    }//GEN-LAST:event_FileNameButtonActionPerformed

    /**
     * Shared by the Close menu entry and the window close button. evt is not read, so
     * formWindowClosing passes null.
     */
    private void CloseMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CloseMenuItemActionPerformed
        // Anything but No disposes, so dismissing the prompt also closes the editor.
        if (isSaved || JOptionPane.showConfirmDialog(this, "Die Datei wurde nicht gespeichert. Fenster trotzdem schließen?", "Schließen?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.NO_OPTION) {
            // dispose releases only this frame.
            this.dispose();
        }
    }//GEN-LAST:event_CloseMenuItemActionPerformed

    /**
     * Asks for a target file, confirms overwriting, writes the whole text and marks it saved.
     */
    private void SaveAsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SaveAsMenuItemActionPerformed
        // The chooser starts in a Profile folder below the working directory when that folder
        // exists, and otherwise in the working directory itself.
        File userDir = new File(System.getProperty("user.dir"));
        File profileFolder = new File(userDir.getPath() + "/Profile");
        JFileChooser chooser = new JFileChooser((profileFolder.exists()) ? profileFolder : userDir);
        // Only a single plain file can be picked, so a folder cannot become saveFile.
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        // Any result other than approve, including closing the chooser, leaves everything
        // unchanged.
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Answering No aborts the save. Closing the prompt goes on and overwrites.
            if (chooser.getSelectedFile().exists() && JOptionPane.showConfirmDialog(this, "Die Datei " + chooser.getSelectedFile().getPath() + " existiert bereits. Überschreiben?", "Überschreiben?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
                return;
            }
            try {
                // saveFile and lastText are set before writing, so after an IOException they
                // already refer to the new file and text while isSaved is left as it was.
                this.saveFile = chooser.getSelectedFile();
                this.lastText = this.textArea.getText();
                // FileWriter uses the platform default charset. Closing the BufferedWriter flushes
                // the text into FWriter, which is closed on every path.
                try (FileWriter FWriter = new FileWriter(saveFile)) {
                    BufferedWriter writer = new BufferedWriter(FWriter);
                    writer.write(textArea.getText());
                    writer.close();
                }
                // Reached only after the write and the closes succeed.
                isSaved = true;
            } catch (IOException ex) {
                // The error is shown but not rethrown, so the user can retry from the menu.
                JOptionPane.showMessageDialog(this, "Beim Speichern ist ein Fehler aufgetreten.", "Fehler", JOptionPane.ERROR_MESSAGE);
            }
        }
    }//GEN-LAST:event_SaveAsMenuItemActionPerformed

    /**
     * Writes to the remembered file without asking, or falls back to Save As when there is none.
     */
    private void SaveMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SaveMenuItemActionPerformed
        if(saveFile == null){
            this.SaveAsMenuItemActionPerformed(evt);
        }else{
           try {
                // Same order as Save As: lastText is updated before the write, so a failed write
                // still changes it.
                this.lastText = this.textArea.getText();
                // Replaces the file's contents in the platform default charset.
                try (FileWriter FWriter = new FileWriter(saveFile)) {
                    BufferedWriter writer = new BufferedWriter(FWriter);
                    writer.write(textArea.getText());
                    writer.close();
                }
                // After this, the listener marks the text unsaved again only once it differs from
                // lastText.
                isSaved = true;
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "Beim Speichern ist ein Fehler aufgetreten.", "Fehler", JOptionPane.ERROR_MESSAGE);
            } 
        }
    }//GEN-LAST:event_SaveMenuItemActionPerformed

    /**
     * Path for the window close button. DO_NOTHING_ON_CLOSE leaves the decision to the Close
     * handler.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        this.CloseMenuItemActionPerformed(null);
    }//GEN-LAST:event_formWindowClosing

    /**
     * Offers six tag ids, each appended as a <%tag<id='...'>> token. JPopupMenu.add wraps each
     * action in a menu item.
     */
    private void TagButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_TagButtonActionPerformed
        JPopupMenu menu = new JPopupMenu();
        menu.add(new AbstractAction("Titel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each entry appends its token at once, with no confirm step.
                textArea.append("<%tag<id='title'>>");
            }
        });
        menu.add(new AbstractAction("Album") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.append("<%tag<id='album'>>");
            }
        });
        menu.add(new AbstractAction("Interpret") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.append("<%tag<id='artist'>>");
            }
        });
        menu.add(new AbstractAction("Albumsinterpret") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.append("<%tag<id='album_artist'>>");
            }
        });
        menu.add(new AbstractAction("Tracknummer") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.append("<%tag<id='track'>>");
            }
        });
        menu.add(new AbstractAction("Komponist") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textArea.append("<%tag<id='composer'>>");
            }
        });
        // Like the other popups, this opens at the pointer position inside the frame.
        menu.show(this, this.getMousePosition().x, this.getMousePosition().y);
    }//GEN-LAST:event_TagButtonActionPerformed

    /**
     * Adds a comment line at the very start, whatever the caret position.
     */
    private void CommentButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CommentButtonActionPerformed
        // Example: "abc" becomes "#\nabc", so the old first line moves to line two and stays the
        // first non-comment line that Apply reads.
        textArea.insert("#\n", 0);
    }//GEN-LAST:event_CommentButtonActionPerformed

    /**
     * Applies the text as it is in the area, saved or not. The saved state is not changed.
     */
    private void UseNowMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_UseNowMenuItemActionPerformed
        try {
            // Reads the area line by line through a StringReader so that leading comment lines can
            // be skipped.
            BufferedReader reader = new BufferedReader(new StringReader(textArea.getText()));
            String profile = "";
            // Leading lines starting with '#' are skipped. The first other line is the whole
            // profile, and any later lines are ignored. If the text is empty or every line is a
            // comment, the profile is null and useChapterProfile does nothing.
            while ((profile = reader.readLine()) != null && profile.startsWith("#")) {
                //Ignoriert Kommentare
            }
            // Main.window is the static field that Main.main fills with the MainWindow.
            Main.window.useChapterProfile(profile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_UseNowMenuItemActionPerformed

    /**
     * Loads a chosen file into the area line by line, after the same unsaved-text prompt as
     * closing, where only No cancels.
     */
    private void OpenMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OpenMenuItemActionPerformed
        if (isSaved || JOptionPane.showConfirmDialog(this, "Die Datei wurde nicht gespeichert. Fortfahren?", "Öffnen?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.NO_OPTION) {
            // Starts in the same folder that Save As would use.
            File userDir = new File(System.getProperty("user.dir"));
            File profileFolder = new File(userDir.getPath() + "/Profile");
            JFileChooser chooser = new JFileChooser((profileFolder.exists()) ? profileFolder : userDir);
            chooser.setMultiSelectionEnabled(false);
            // Cancelling leaves the text, saveFile and the flags as they were.
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    // Clearing fires removeUpdate, and each append fires insertUpdate. If reading
                    // fails midway, the area keeps the partial text marked unsaved, and the catch
                    // forgets the previous file, so a later Save asks where the text goes.
                    this.textArea.setText("");
                    BufferedReader reader = new BufferedReader(new FileReader(chooser.getSelectedFile()));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // A newline goes before each line except when the area is empty, so lines
                        // "a" and "b" give "a\nb" with no trailing newline. A blank first line
                        // adds nothing and is dropped.
                        this.textArea.append(((this.textArea.getText().length() < 1) ? "" : "\n") + line);
                    }
                    reader.close();
                    // These three steps run only after the whole file has been read, so they set
                    // the saved state after the listener's updates during loading.
                    isSaved = true;
                    this.saveFile = chooser.getSelectedFile();
                    // lastText must equal the loaded text so that later edits are compared against
                    // it.
                    this.lastText = this.textArea.getText();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    this.saveFile = null;
                    JOptionPane.showMessageDialog(this, "Beim Öffnen ist ein Fehler aufgetreten.", "Fehler", JOptionPane.ERROR_MESSAGE);
                }
            }

        }
    }//GEN-LAST:event_OpenMenuItemActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenuItem CloseMenuItem;
    private javax.swing.JButton CommentButton;
    private javax.swing.JButton FileNameButton;
    private javax.swing.JButton FilePathButton;
    private javax.swing.JButton NumberButton;
    private javax.swing.JMenuItem OpenMenuItem;
    private javax.swing.JMenuItem SaveAsMenuItem;
    private javax.swing.JMenuItem SaveMenuItem;
    private javax.swing.JButton TagButton;
    private javax.swing.JMenuItem UseNowMenuItem;
    private javax.swing.JPanel addPanel;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    /**
     * Its document carries the listener from the constructor that keeps isSaved current.
     */
    private javax.swing.JTextArea textArea;
    // End of variables declaration//GEN-END:variables
}
