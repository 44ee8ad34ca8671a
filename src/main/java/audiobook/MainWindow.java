/*
 * Builds the main window of an audiobook tool, in which the user gathers .m4a chapter files into
 * the shared book Main.currBook, orders and retitles them, and picks a cover, a target folder and
 * tags. From these it writes a .POD description file and then runs the external SSA program on it.
 * Every change to the chapter list goes into Main.currBook first, and updateChaptersList then
 * rebuilds the JList model from it, so list rows and book indices stay aligned. Files arrive
 * through file choosers, through drag and drop on four targets, or by parsing an existing .POD
 * file. checkPOD enables audiobook creation only once the .POD file exists, so createPODFile has
 * to run before createAudiobookButtonActionPerformed.
 */
package audiobook;

import Applications.Application;

import Dating.Time;

import Files.FileActions;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import other.Strings.AdvancedFileNameQuoteProcessor;
import other.Strings.FileNameQuoteProcessor;
import other.Strings.FilepathQuoteProcessor;
import other.Strings.M4aTagQuoteProcessor;
import other.Strings.NumberQuoteProcessor;

import swing.Beans.MultipleInputPane;

/**
 * The handlers read and change the static state Main.currBook and Main.lastDir directly rather
 * than holding their own copy, so every view refresh reads back from the book.
 */
public class MainWindow extends JFrame {
    /**
     * Drop handlers kept as fields. initDragAndDrop creates them, and each is bound to exactly one
     * component: the chapter list, the cover field, the folder field, or the whole frame.
     */
    DropTargetListener listDrop;
    DropTargetListener coverFieldDrop;
    DropTargetListener targetDirDrop;
    DropTargetListener mainDrop;
    
    /**
     * initComponents must run first, because initDragAndDrop attaches its drop targets to
     * components that initComponents creates.
     */
    public MainWindow() {
        initComponents();
        initDragAndDrop();
    }
    
    /**
     * Each handler follows the same pattern: it scans the dropped data's flavors for a Java file
     * list, accepts the drop, acts on the files, and rejects the drop if no flavor matches or an
     * exception escapes. The cover, folder and frame handlers look only at the first dropped file,
     * while the list handler takes every file.
     */
    private void initDragAndDrop() {
        // Only the first dropped file counts. The extension test lowercases the name, so
        // "COVER.JPG" is accepted, but ".jpeg" is not, although SearchCoverButtonActionPerformed's
        // chooser offers jpeg.
        coverFieldDrop = new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                try {
                    Transferable tr = dtde.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();
                    for(int i = 0; i < flavors.length; i++)
                        if(flavors[i].isFlavorJavaFileListType()) {
                            // The drop is accepted before the file list is read from the
                            // transferable, since a drop's data is only available to the target
                            // once it has been accepted.
                            dtde.acceptDrop(dtde.getDropAction());
                            List files = (List) tr.getTransferData(flavors[i]);
                            File imageFile = (File) files.get(0);
                            if(imageFile.isDirectory()) {
                                dtde.rejectDrop();
                                return;
                            } else if(!imageFile.getName().toLowerCase().endsWith(".jpg") && 
                                    !imageFile.getName().toLowerCase().endsWith(".png")) {
                                JOptionPane.showMessageDialog(null, 
                                        "Die Datei kann nicht als Cover verwendet werden. Die Formate .jpg und .png werden unterstützt.", 
                                        "Fehler", 
                                        JOptionPane.ERROR_MESSAGE);
                                dtde.rejectDrop();
                                return;
                            }
                            // The book keeps the cover file and the field shows its path.
                            // createPODFile later tests the field's text, not the book, to decide
                            // whether to ask about a missing cover.
                            Main.currBook.setImageFile(imageFile);
                            CoverField.setText(imageFile.getPath());
                            dtde.dropComplete(true);
                            CoverField.repaint();
                            return;
                        }
                } catch (Throwable t) {
                }
                // Reached when no flavor is a file list, or when an exception, for example
                // files.get(0) on an empty list, ended the handler early.
                dtde.rejectDrop();
            }
        };
        // Every dropped item goes through load, so directories are walked recursively. The
        // extension test here is case-sensitive, so "Track.M4A" dropped directly counts as
        // unsupported, while the same file inside a dropped folder passes load's lowercasing
        // filter.
        listDrop = new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                try {
                    Transferable tr = dtde.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();
                    for(int i = 0; i < flavors.length; i++)
                        if(flavors[i].isFlavorJavaFileListType()) {
                            dtde.acceptDrop(dtde.getDropAction());
                            List<File> files = 
                                    (List) tr.getTransferData(flavors[i]);
                            boolean unsupportedFile = false;
                            for(File file : files) {
                                if(file.isDirectory() || file.getName().endsWith(".m4a"))
                                    load(file);
                                else unsupportedFile = true;
                            }
                            // One warning after the loop covers any number of skipped files, and
                            // the supported ones have already been added by then.
                            if(unsupportedFile)
                                JOptionPane.showMessageDialog(null, 
                                        "Es werden nur *.m4a Dateien unterstützt. "
                                        + "Konvertieren Sie diese z.B. über iTunes", 
                                        "Achtung", 
                                        JOptionPane.WARNING_MESSAGE);
                            // The list is rebuilt from the book so the new chapters appear as rows
                            // in the same order as in Main.currBook.
                            updateChaptersList();
                            dtde.dropComplete(true);
                            return;
                        }
                } catch (Exception ex) {
                    // Chapters loaded before the failure stay, so the list shows them.
                    updateChaptersList();
                }
                dtde.rejectDrop();
            }
        };
        // Only the first dropped item is used, and it must be a directory. Dropping a file is
        // rejected without a message.
        targetDirDrop = new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                try {
                    Transferable tr = dtde.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();
                    for(int i = 0; i < flavors.length; i++)
                        if(flavors[i].isFlavorJavaFileListType()) {
                            dtde.acceptDrop(dtde.getDropAction());
                            List files = (List) tr.getTransferData(flavors[i]);
                            File dir = (File) files.get(0);
                            if(!dir.isDirectory()) {
                                dtde.rejectDrop();
                                return;
                            }
                            Main.currBook.setTargetFolder(dir);
                            FolderField.setText(dir.getPath());
                            dtde.dropComplete(true);
                            FolderField.repaint();
                            // The .POD path is built from the target folder, so the audiobook
                            // button's state is recomputed whenever the folder changes.
                            checkPOD();
                            return;
                        }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                dtde.rejectDrop();
            }
        };
        // Handles drops anywhere on the frame outside the three other targets. A single
        // non-directory file whose lowercased name ends in "pod" is parsed with loadPODFile, and
        // anything else is rejected.
        mainDrop = new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                try {
                    Transferable tr = dtde.getTransferable();
                    DataFlavor[] flavors = tr.getTransferDataFlavors();
                    for(int i = 0; i < flavors.length; i++)
                        if(flavors[i].isFlavorJavaFileListType()) {
                            dtde.acceptDrop(dtde.getDropAction());
                            List files = (List) tr.getTransferData(flavors[i]);
                            File file = (File) files.get(0);
                            if(file.getName().toLowerCase().endsWith("pod") && !file.isDirectory())
                                loadPODFile(file);
                            else {
                                dtde.rejectDrop();
                                return;
                            }
                            return;
                        }
                } catch (Throwable t) {
                }
                dtde.rejectDrop();
            }
        };
        // Constructing a DropTarget with a component registers it as that component's drop target,
        // so the new objects need no variable to stay active.
        new DropTarget(ChaptersList, listDrop);
        new DropTarget(CoverField, coverFieldDrop);
        new DropTarget(FolderField, targetDirDrop);
        // The frame-wide target receives only drops that land outside the list and the two fields,
        // since those components have their own targets.
        new DropTarget(this, mainDrop);
    }

    /**
     * Creates every component, connects each listener to its handler method below, and arranges
     * everything with nested GroupLayout groups. pack at the end sizes the frame to the
     * components' preferred sizes.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup = new ButtonGroup();
        openFilesButton = new JButton();
        FilesScrollPane = new JScrollPane();
        ChaptersList = new JList();
        upButton = new JButton();
        downButton = new JButton();
        removeButton = new JButton();
        ChapterPropPanel = new JPanel();
        TitleLabel = new JLabel();
        titleField = new JTextField();
        FileLabel = new JLabel();
        fileField = new JTextField();
        BookPropPanel = new JPanel();
        CoverLabel = new JLabel();
        CoverField = new JTextField();
        SearchCoverButton = new JButton();
        createAudiobookButton = new JButton();
        TargetDirLabel = new JLabel();
        FolderField = new JTextField();
        SearchFolderButton = new JButton();
        CopyRadioButton = new JRadioButton();
        moveRadioButton = new JRadioButton();
        createPodFileButton = new JButton();
        NameField = new JTextField();
        editTagsButton = new JButton();
        RemoveCoverButton = new JButton();
        NameTagLabel = new JLabel();
        NameTag = new JLabel();
        ArtistTagLabel = new JLabel();
        ArtistTag = new JLabel();
        AlbumTagLabel = new JLabel();
        AlbumTag = new JLabel();
        DeleteFiles = new JCheckBox();
        useProfile = new JButton();
        SortButton = new JButton();
        menuBar = new JMenuBar();
        FileMenu = new JMenu();
        openFilesMenuItem = new JMenuItem();
        loadPODFileMenuItem = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        ExitMenuItem = new JMenuItem();
        SpecialMenu = new JMenu();
        createChapterProfileMenuItem = new JMenuItem();
        HelpMenu = new JMenu();
        AboutMenuItem = new JMenuItem();

        // Swing neither hides nor disposes the frame on close. formWindowClosing hands closing to
        // Main.mainObj.exit instead.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Audiobook Maker");
        // The icon resource is looked up relative to the package of Main, so audiobook_icon.png
        // must lie beside that class.
        setIconImage(new ImageIcon(Main.class.getResource("audiobook_icon.png")).getImage());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        openFilesButton.setText("Dateien öffnen");
        openFilesButton.setToolTipText("Dateien zum Hörbuch hinzufügen");
        openFilesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openFilesButtonActionPerformed(evt);
            }
        });

        // The list starts with an empty model. updateChaptersList later swaps in a fresh model
        // each time rather than editing this one.
        ChaptersList.setModel(new DefaultListModel());
        // Selection changes decide whether the move and remove buttons and the title field are
        // usable.
        ChaptersList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                ChaptersListValueChanged(evt);
            }
        });
        // Key presses on the list go to ChaptersListKeyPressed, which maps the Delete key to
        // removal.
        ChaptersList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                ChaptersListKeyPressed(evt);
            }
        });
        FilesScrollPane.setViewportView(ChaptersList);

        upButton.setText("nach oben");
        upButton.setToolTipText("Ausgewähltes Kapitel nach oben bewegen");
        // The move and remove buttons start disabled. Only ChaptersListValueChanged enables them,
        // and only for a single selected row.
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });

        downButton.setText("nach unten");
        downButton.setToolTipText("Ausgewähltes Kapitel nach unten bewegen");
        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                downButtonActionPerformed(evt);
            }
        });

        removeButton.setText("Entfernen");
        removeButton.setToolTipText("Ausgewähltes Kapitel entfernen");
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        ChapterPropPanel.setBorder(BorderFactory.createTitledBorder("Kapitel-Eigenschaften"));

        TitleLabel.setText("Titel:");

        // The title field starts read-only and becomes editable only while exactly one chapter is
        // selected.
        titleField.setEditable(false);
        titleField.setToolTipText("Namen für ausgewähltes Kapitel angeben");
        titleField.setDragEnabled(true);
        // Any insert, remove or attribute change calls renameChapter, so the selected chapter's
        // title follows the field keystroke by keystroke. It also fires when
        // ChaptersListValueChanged replaces the text itself.
        titleField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                renameChapter();
            }
            public void removeUpdate(DocumentEvent e) {
                renameChapter();
            }
            public void insertUpdate(DocumentEvent e) {
                renameChapter();
            }
        });
        // Enter in the title field clears the list selection, which ends editing of that chapter.
        titleField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                titleFieldActionPerformed(evt);
            }
        });

        FileLabel.setText("Datei:");

        fileField.setEditable(false);

        // Labels share a trailing-aligned column and both text fields stretch together to the
        // panel's width.
        GroupLayout ChapterPropPanelLayout = new GroupLayout(ChapterPropPanel);
        ChapterPropPanel.setLayout(ChapterPropPanelLayout);
        ChapterPropPanelLayout.setHorizontalGroup(
            ChapterPropPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ChapterPropPanelLayout.createSequentialGroup()
                .addGroup(ChapterPropPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(TitleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(FileLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(ChapterPropPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fileField, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
                    .addComponent(titleField, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE))
            )
        );
        // The file row sits above the title row, and the trailing gap of at least 127 takes up the
        // panel's remaining height.
        ChapterPropPanelLayout.setVerticalGroup(
            ChapterPropPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ChapterPropPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(ChapterPropPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(FileLabel)
                    .addComponent(fileField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(ChapterPropPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(TitleLabel)
                    .addComponent(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(127, Short.MAX_VALUE)
            )
        );

        BookPropPanel.setBorder(BorderFactory.createTitledBorder("Hörbuch-Eigenschaften"));

        CoverLabel.setText("Cover:");

        // The cover field cannot be typed in. Its text changes only through the chooser, a drop,
        // the remove button or repaintAll, so it stays in step with the book's image file.
        CoverField.setEditable(false);

        SearchCoverButton.setText("...");
        SearchCoverButton.setToolTipText("Cover-Datei suchen");
        SearchCoverButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                SearchCoverButtonActionPerformed(evt);
            }
        });

        createAudiobookButton.setText("Hörbuch erstellen");
        createAudiobookButton.setToolTipText(".m4b Datei erstellen (vorher muss eine .POD Datei erstellt werden)");
        // Disabled until checkPOD finds the .POD file for the current folder and name.
        createAudiobookButton.setEnabled(false);
        createAudiobookButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                createAudiobookButtonActionPerformed(evt);
            }
        });

        TargetDirLabel.setText("Ordner:");

        FolderField.setEditable(false);

        SearchFolderButton.setText("Suchen...");
        SearchFolderButton.setToolTipText("Zielordner für die Dateien auswählen");
        SearchFolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                SearchFolderButtonActionPerformed(evt);
            }
        });

        // Both radio buttons share one group, so exactly one transfer mode is selected. Copy is
        // the default, and createPODFile tests it first.
        buttonGroup.add(CopyRadioButton);
        CopyRadioButton.setSelected(true);
        CopyRadioButton.setText("Dateien kopieren");
        CopyRadioButton.setToolTipText("Audiodateien in den Zielordner kopieren");

        buttonGroup.add(moveRadioButton);
        moveRadioButton.setText("Dateien verschieben");
        moveRadioButton.setToolTipText("Audiodateien in den Zielordner verschieben");

        createPodFileButton.setText(".POD Datei erstellen");
        createPodFileButton.setToolTipText("");
        createPodFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                createPodFileButtonActionPerformed(evt);
            }
        });

        // The text is the .POD base name. Every change reruns checkPOD, so typing the name of an
        // existing .POD file in the chosen folder enables audiobook creation at once.
        NameField.setText("Name");
        NameField.setToolTipText("Namen für das Hörbuch auswählen");
        NameField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                checkPOD();
            }
            public void removeUpdate(DocumentEvent e) {
                checkPOD();
            }
            public void insertUpdate(DocumentEvent e) {
                checkPOD();
            }
        });

        editTagsButton.setText("Tags bearbeiten");
        editTagsButton.setToolTipText("Tags für das Hörbuch eingeben. ACHTUNG: funktioniert noch nicht unbedingt bei iTunes");
        editTagsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editTagsButtonActionPerformed(evt);
            }
        });

        RemoveCoverButton.setText("Löschen");
        RemoveCoverButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                RemoveCoverButtonActionPerformed(evt);
            }
        });

        NameTagLabel.setText("Name: ");

        NameTag.setText("...");

        ArtistTagLabel.setText("Interpret: ");

        ArtistTag.setText("...");

        AlbumTagLabel.setText("Album: ");

        AlbumTag.setText("...");

        // Read only after SSA has finished with exit code 0, and then it deletes the chapter audio
        // files.
        DeleteFiles.setText("Dateien löschen");
        DeleteFiles.setToolTipText("Dateien nach erstellen des Hörbuches aus Zielordner löschen (Sie werden nicht mehr benötigt)");

        // Book panel rows, top to bottom: cover, folder, transfer mode with the delete option,
        // tags, and then the name with both create buttons.
        GroupLayout BookPropPanelLayout = new GroupLayout(BookPropPanel);
        BookPropPanel.setLayout(BookPropPanelLayout);
        BookPropPanelLayout.setHorizontalGroup(
            BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BookPropPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, BookPropPanelLayout.createSequentialGroup()
                        .addComponent(NameField, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(createPodFileButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(createAudiobookButton))
                    .addGroup(BookPropPanelLayout.createSequentialGroup()
                        .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(TargetDirLabel)
                            .addComponent(CoverLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, BookPropPanelLayout.createSequentialGroup()
                                .addComponent(CoverField, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(SearchCoverButton))
                            .addComponent(FolderField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(RemoveCoverButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(SearchFolderButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(BookPropPanelLayout.createSequentialGroup()
                        .addComponent(CopyRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(moveRadioButton)
                        .addGap(18, 18, 18)
                        .addComponent(DeleteFiles)
                        .addContainerGap(132, Short.MAX_VALUE)
                    )
                    .addGroup(BookPropPanelLayout.createSequentialGroup()
                        .addComponent(editTagsButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(NameTagLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(NameTag)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ArtistTagLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ArtistTag)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(AlbumTagLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(AlbumTag)
                        .addGap(165, 165, 165))
                )
            )
        );
        BookPropPanelLayout.setVerticalGroup(
            BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BookPropPanelLayout.createSequentialGroup()
                .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(CoverLabel)
                    .addComponent(CoverField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(RemoveCoverButton)
                    .addComponent(SearchCoverButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(TargetDirLabel)
                    .addComponent(FolderField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SearchFolderButton))
                .addGap(18, 18, 18)
                .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(CopyRadioButton)
                    .addComponent(moveRadioButton)
                    .addComponent(DeleteFiles))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(editTagsButton)
                    .addComponent(NameTagLabel)
                    .addComponent(NameTag)
                    .addComponent(ArtistTagLabel)
                    .addComponent(ArtistTag)
                    .addComponent(AlbumTagLabel)
                    .addComponent(AlbumTag))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(BookPropPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(createAudiobookButton)
                    .addComponent(createPodFileButton)
                    .addComponent(NameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            )
        );

        // Applies a chapter-name template from a profile file to the selected chapters.
        useProfile.setText("Kapitelprofil anwenden");
        useProfile.setToolTipText("Namen der ausgewählten Kapitel automatisch bearbeiten");
        useProfile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                useProfileActionPerformed(evt);
            }
        });

        SortButton.setText("Sortieren");
        SortButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                SortButtonActionPerformed(evt);
            }
        });

        FileMenu.setText("Datei");
        // The menu item and openFilesButton share one handler.
        openFilesMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openFilesButtonActionPerformed(evt);
            }
        });

        openFilesMenuItem.setText("Dateien öffnen");
        FileMenu.add(openFilesMenuItem);

        loadPODFileMenuItem.setText("POD Datei laden");
        loadPODFileMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                loadPODFileMenuItemActionPerformed(evt);
            }
        });
        FileMenu.add(loadPODFileMenuItem);
        FileMenu.add(jSeparator1);

        ExitMenuItem.setText("Beenden");
        ExitMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ExitMenuItemActionPerformed(evt);
            }
        });
        FileMenu.add(ExitMenuItem);

        menuBar.add(FileMenu);

        SpecialMenu.setText("Spezial");

        createChapterProfileMenuItem.setText("Kapitelprofil Editor");
        createChapterProfileMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                createChapterProfileMenuItemActionPerformed(evt);
            }
        });
        SpecialMenu.add(createChapterProfileMenuItem);

        menuBar.add(SpecialMenu);

        HelpMenu.setText("Hilfe");
        HelpMenu.setToolTipText("");

        AboutMenuItem.setText("Über");
        AboutMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                AboutMenuItemActionPerformed(evt);
            }
        });
        HelpMenu.add(AboutMenuItem);

        menuBar.add(HelpMenu);

        setJMenuBar(menuBar);

        // The chapter list with the profile and sort buttons fills the left side. The button
        // column and book panel sit at the upper right, with the chapter panel below them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(useProfile, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(SortButton))
                    .addComponent(FilesScrollPane, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)


                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(removeButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(downButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(upButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(openFilesButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(BookPropPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(ChapterPropPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(FilesScrollPane, GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(useProfile)
                            .addComponent(SortButton)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(openFilesButton)
                                .addGap(47, 47, 47)
                                .addComponent(upButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(downButton)
                                .addGap(18, 18, 18)
                                .addComponent(removeButton))
                            .addComponent(BookPropPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ChapterPropPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Sizes the frame from the preferred sizes computed by the layouts above.
        pack();
    }//GEN-END:initComponents
    
    /**
     * Lets the user pick several .m4a files or folders at once and sends each through load. The
     * list is rebuilt even when the chooser is cancelled, which leaves it unchanged.
     */
    private void openFilesButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openFilesButtonActionPerformed
        JFileChooser chooser = new JFileChooser(Main.lastDir);
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("Mpeg 4 audio files(*.m4a)", "m4a"));
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);
        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The remembered directory is shared with the cover and .POD choosers, so each opens
            // where the last one left off.
            Main.lastDir = chooser.getCurrentDirectory();
            for(File file : chooser.getSelectedFiles()) {
                load(file);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        updateChaptersList();
    }//GEN-LAST:event_openFilesButtonActionPerformed
    
    /**
     * Adds one file or a whole folder tree to the book. A directory is listed with a filter that
     * keeps subdirectories and names ending in ".m4a" in any case, and each entry recurses. For
     * example, a folder holding "01.m4a", "cover.jpg" and a subfolder with "02.M4A" adds two
     * chapters. The chapters come in the order listFiles returns, which File does not promise to
     * be sorted.
     */
    private void load(File f) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if(f.isDirectory()) {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() || pathname.getName().toLowerCase().endsWith(".m4a");
                }
            };
            for(File file : f.listFiles(filter)) {
                load(file);
            }
        } else {
            // A new chapter is titled with the full file name, extension included, for example "01
            // Intro.m4a", until it is renamed or a profile is applied.
            Chapter c = new Chapter();
            c.setFile(f);
            c.setTitle(f.getName());
            boolean error = false;
            try {
                // Any exception from computing the duration counts as a load failure for this one
                // file.
                c.calculateTime();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, 
                        "Beim Laden der Datei\"" + f.getPath() + "\" ist ein Fehler aufgetreten. Diese "
                        + "Datei wurde NICHT geladen", 
                        "Fehler", 
                        JOptionPane.ERROR_MESSAGE);
                error = true;
            }
            // Only chapters whose duration was computed join the book. The .POD writer adds those
            // durations up to get each chapter's start.
            if(!error)
                Main.currBook.add(c);
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Moves the selected chapters up one row. They are removed back to front so the indices still
     * to be removed stay valid, then reversed to their original order and reinserted at one less
     * than their old index. For example, with A,B,C,D and B and D selected, the list becomes
     * B,A,D,C and rows 0 and 2 are selected.
     */
    private void upButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_upButtonActionPerformed
        // Selected indices come in ascending order, so element 0 is the topmost row, and a
        // selection that includes row 0 cannot move.
        if(ChaptersList.getSelectedIndices()[0] <= 0) return;
        List<Chapter> tmpChapters = new ArrayList<Chapter>();
        int[] indices = ChaptersList.getSelectedIndices();
        for(int i = indices.length - 1; i >= 0; i--) {
            tmpChapters.add(Main.currBook.remove(indices[i]));
        }
        List<Chapter> chapters = new ArrayList<Chapter>();
        for(int i = tmpChapters.size() - 1; i >= 0; i--)
            chapters.add(tmpChapters.get(i));
        for(int i = 0; i < chapters.size(); i++) {
            Main.currBook.add(indices[i] - 1, chapters.get(i));
        }
        updateChaptersList();
        // The rebuilt list has a new model, which clears the selection, so the moved rows are
        // selected again at their new positions.
        int[] select = new int[indices.length];
        for(int i = 0; i < indices.length; i++) {
            select[i] = indices[i] - 1;
        }
        ChaptersList.setSelectedIndices(select);
    }//GEN-LAST:event_upButtonActionPerformed
    
    /**
     * The mirror of the up move, with each chapter reinserted at its old index plus one. For
     * example, with A,B,C,D and only B selected, B is removed, leaving A,C,D, then inserted at 2,
     * giving A,C,B,D with row 2 selected.
     */
    private void downButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_downButtonActionPerformed
        // The last selected index is the bottom row, and a selection reaching the book's last
        // index cannot move down.
        if(ChaptersList.getSelectedIndices()[ChaptersList.getSelectedIndices().length - 1] >= Main.currBook.size() - 1) return;
        List<Chapter> tmpChapters = new ArrayList<Chapter>();
        int[] indices = ChaptersList.getSelectedIndices();
        for(int i = indices.length - 1; i >= 0; i--) {
            tmpChapters.add(Main.currBook.remove(indices[i]));
        }
        List<Chapter> chapters = new ArrayList<Chapter>();
        for(int i = tmpChapters.size() - 1; i >= 0; i--)
            chapters.add(tmpChapters.get(i));
        for(int i = 0; i < chapters.size(); i++) {
            Main.currBook.add(indices[i] + 1, chapters.get(i));
        }
        updateChaptersList();
        int[] select = new int[indices.length];
        for(int i = 0; i < indices.length; i++) {
            select[i] = indices[i] + 1;
        }
        ChaptersList.setSelectedIndices(select);
    }//GEN-LAST:event_downButtonActionPerformed
    
    private void ChaptersListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_ChaptersListValueChanged
        // No selection or a multiple selection disables single-chapter editing. The file and title
        // fields keep whatever they showed before.
        if(ChaptersList.getSelectedIndex() == -1 || ChaptersList.getSelectedIndices().length > 1) {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            removeButton.setEnabled(false);
            titleField.setEditable(false);
        } else {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
            removeButton.setEnabled(true);
            titleField.setEditable(true);
            // A chapter without a file shows an empty path instead of failing.
            try {
                fileField.setText(Main.currBook.get(ChaptersList.getSelectedIndex()).getFile().getPath());
            } catch (NullPointerException ex) {
                fileField.setText("");
            }
            try {
                // The stored title is read before setText. setText replaces the text by a remove
                // and then an insert, both of which reach renameChapter, so the selected chapter
                // briefly gets an empty title and then gets its own title back.
                titleField.setText(Main.currBook.get(ChaptersList.getSelectedIndex()).getTitle());
            } catch (NullPointerException ex) {
                titleField.setText("");
            }
        }
    }//GEN-LAST:event_ChaptersListValueChanged
    
    /**
     * Removes from the highest selected index down, so lower indices still point at the same
     * chapters. The list model is unchanged until updateChaptersList, so the selection read in
     * each pass is the same. For example, selecting rows 0 and 2 of A,B,C leaves B.
     */
    private void removeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        for(int i = ChaptersList.getSelectedIndices().length - 1; i >= 0; i--) {
            Main.currBook.remove(ChaptersList.getSelectedIndices()[i]);
        }
        updateChaptersList();
    }//GEN-LAST:event_removeButtonActionPerformed
    
    /**
     * Offers jpg, jpeg and png, and stores the choice in both the book and the field. It also
     * remembers the folder for the next chooser.
     */
    private void SearchCoverButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_SearchCoverButtonActionPerformed
        JFileChooser chooser = new JFileChooser(Main.lastDir);
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("Image Files(*.jpg, *.png)", "jpg", "jpeg", "png"));
        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            Main.lastDir = chooser.getCurrentDirectory();
            Main.currBook.setImageFile(chooser.getSelectedFile());
            CoverField.setText(chooser.getSelectedFile().getPath());
        }
    }//GEN-LAST:event_SearchCoverButtonActionPerformed
    
    /**
     * Starts in the chooser's default directory and does not update Main.lastDir. checkPOD runs
     * even when the dialog is cancelled.
     */
    private void SearchFolderButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_SearchFolderButtonActionPerformed
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(false);
        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            Main.currBook.setTargetFolder(chooser.getSelectedFile());
            FolderField.setText(chooser.getSelectedFile().getPath());
        }
        checkPOD();
    }//GEN-LAST:event_SearchFolderButtonActionPerformed
    
    /**
     * The button only delegates, because createPODFile is public and can also be called from
     * elsewhere.
     */
    private void createPodFileButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createPodFileButtonActionPerformed
        createPODFile();
    }//GEN-LAST:event_createPodFileButtonActionPerformed
    
    /**
     * Prepares the target folder and writes the .POD file. It validates the inputs, optionally
     * confirms a missing cover, copies or moves every chapter and the cover into the target
     * folder, strips each name to allowed characters, and writes the file. Each failure shows a
     * message, disposes the progress dialog and returns. Files already transferred or renamed stay
     * where they are, and their chapters keep the new paths.
     */
    public void createPODFile() {
        boolean isError = false;
        String errorText = "<html><head></head><body>"
                + "Beim Erstellen der .POD Datei sind folgende Fehler aufgetreten;<ul>";
        
        // All missing inputs are collected into one HTML list, so a single dialog reports every
        // problem together.
        if(FolderField.getText().equals("")) {
            errorText = errorText.concat("<li>Es wurde kein Ordner angegeben</li>");
            isError = true;
        }
        if(NameField.getText().equals("")) {
            errorText = errorText.concat("<li>Es wurde kein Dateiname angegeben</li>");
            isError = true;
        }
        // An empty book is refused, since a .POD file with no editpoints would be written
        // otherwise.
        if(Main.currBook.size() <= 0) {
            errorText = errorText.concat("<li>Es wurden keine Dateien ausgewählt</li>");
            isError = true;
        }
        if(isError) {
            errorText = errorText.concat("</ul>Der Prozess konnte nicht abgeschlossen werden"
                    + "</body></html>");
            JOptionPane.showMessageDialog(this, 
                    errorText, 
                    "Fehler", 
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(CoverField.getText().equals("")) {
            // Only an explicit No stops here. Closing the question dialog returns CLOSED_OPTION,
            // which lets the process continue.
            if(JOptionPane.showConfirmDialog(this, 
                    "Es wurde kein Cover ausgewählt. Fortfahren?", 
                    "Fortfahren?", 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION)
                return;
        }
        
        // Not modal: a modal dialog shown from another thread makes the messages below wait until
        // it is closed, so the work would stop at the first one.
        final ProgressDialog dialog = new ProgressDialog(this, false);
        // One step per file transfer and one per editpoint written, plus one for the cover. For
        // example, 3 chapters with a cover give a maximum of 7. It is set before the work starts.
        dialog.progressBar.setMaximum(Main.currBook.size() * 2);
        if(Main.currBook.getImageFile() != null)
            dialog.progressBar.setMaximum(dialog.progressBar.getMaximum() + 1);
        // The progress bar and message are reset before the dialog's thread first shows it.
        dialog.progressBar.setValue(0);
        dialog.MessageLabel.setText("");
        // The dialog is shown from its own thread while this method keeps working. The work may
        // have disposed it already, and such a dialog is not shown again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dialog.showUnlessDisposed();
            }
        }).start();
        
        // In copy mode a file already inside the target folder counts as done without copying. Any
        // other file is copied under its own name into the folder.
        if(CopyRadioButton.isSelected()) {
            dialog.ActionLabel.setText("Dateien kopieren...");
            for(Chapter chapter : Main.currBook) {
                // validate and repaint are requested after each label change so the dialog shows
                // the current file.
                dialog.MessageLabel.setText("Datei: " + chapter.getFile().getPath());
                dialog.validate();
                dialog.repaint();
                boolean success = true;
                if(FileActions.isInside(Main.currBook.getTargetFolder(), chapter.getFile()))
                    success = true;
                else {
                    File newFile = new File(Main.currBook.getTargetFolder().getPath() + "/" + chapter.getFile().getName());
                    success = FileActions.fastCopy(chapter.getFile(), newFile);
                    // From here on the chapter refers to the file in the target folder, if it was
                    // copied; else it keeps its file, so the process can continue with it.
                    if(success)
                        chapter.setFile(newFile);
                }
                
                // The progress bar advances one step per chapter whether or not the copy
                // succeeded.
                dialog.progressBar.setValue(dialog.progressBar.getValue() + 1);
                dialog.validate();
                dialog.repaint();
                // No stops the process, and copies made so far remain in the target folder. Yes
                // moves on to the next chapter, and the failed chapter keeps its original file.
                if(!success)
                    if(JOptionPane.showConfirmDialog(null, 
                            "Beim Kopieren der Datei \"" + chapter.getFile().getPath() + "\" ist ein Fehler aufgetreten.\n\n" + 
                            "Trotzdem fortfahren?", 
                            "Fortfahren?", 
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
                        dialog.dispose();
                        return;
                    }
            }
            // The cover follows the same inside-folder rule, but a failed cover copy ends the
            // process with no choice to continue.
            if(Main.currBook.getImageFile() != null) {
                dialog.MessageLabel.setText("Datei: " + Main.currBook.getImageFile().getPath());
                dialog.validate();
                dialog.repaint();
                boolean success = true;
                if(FileActions.isInside(Main.currBook.getTargetFolder(), Main.currBook.getImageFile()))
                    success = true;
                else {
                    File newFile = new File(Main.currBook.getTargetFolder().getPath() + "/" + Main.currBook.getImageFile().getName());
                    success = FileActions.fastCopy(Main.currBook.getImageFile(), newFile);
                    Main.currBook.setImageFile(newFile);
                }
                dialog.progressBar.setValue(dialog.progressBar.getValue() + 1);
                dialog.validate();
                dialog.repaint();
                if(!success) {
                    JOptionPane.showMessageDialog(null, 
                            "Beim Kopieren des Covers ist ein Fehler aufgetreten. Der Prozess kann nicht fortgeführt werden", 
                            "Fehler", 
                            JOptionPane.ERROR_MESSAGE);
                    dialog.dispose();
                    return;
                }
            }
        } else if(moveRadioButton.isSelected()) {
            // In move mode every chapter file is renamed into the target folder, with no
            // inside-folder test first. The dialog is not revalidated in this branch.
            dialog.ActionLabel.setText("Dateien verschieben...");
            for(Chapter chapter : Main.currBook) {
                dialog.MessageLabel.setText("Datei: " + chapter.getFile());
                File newFile = new File(Main.currBook.getTargetFolder().getPath() + "/" + chapter.getFile().getName());
                // renameTo performs the move, and it can fail, for example across file systems.
                // The chapter is repointed to the target path only when it was moved.
                boolean success = chapter.getFile().renameTo(newFile);
                if(success)
                    chapter.setFile(newFile);
                dialog.progressBar.setValue(dialog.progressBar.getValue() + 1);
                if(!success)
                    if(JOptionPane.showConfirmDialog(null, 
                            "Beim Verschieben der Datei \"" + chapter.getFile().getPath() + "\" ist ein Fehler aufgetreten.\n\n" + 
                            "Trotzdem fortfahren?", 
                            "Fortfahren?", 
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
                        dialog.dispose();
                        return;
                    }
            }
            // A failed cover move ends the process, as in the copy branch.
            if(Main.currBook.getImageFile() != null) {
                dialog.MessageLabel.setText("Datei: " + Main.currBook.getImageFile().getPath());
                File newFile = new File(Main.currBook.getTargetFolder().getPath() + "/" + Main.currBook.getImageFile().getName());
                boolean success = Main.currBook.getImageFile().renameTo(newFile);
                Main.currBook.setImageFile(newFile);
                dialog.progressBar.setValue(dialog.progressBar.getValue() + 1);
                if(!success) {
                    JOptionPane.showMessageDialog(null, 
                            "Beim Verschieben des Covers ist ein Fehler aufgetreten. Der Prozess kann nicht forgeführt werden.", 
                            "Fehler", 
                            JOptionPane.ERROR_MESSAGE);
                    dialog.dispose();
                    return;
                }
            }
        }
        
        // Each chapter file is renamed within its current folder to a name made only of the
        // allowed characters. The loop index also numbers the fallback names.
        for(int i = 0; i < Main.currBook.size(); i++) {
            Chapter chapter = Main.currBook.get(i);
            // The class is negated, so only ASCII letters, digits, '_', '-', '.' and ' ' survive.
            // So "Hörbuch - Teil 1.m4a" becomes "Hrbuch - Teil 1.m4a", with the umlaut removed.
            File newFile = new File(
                    chapter.getFile().getParent() + "/" + 
                    chapter.getFile().getName().replaceAll("[^A-Za-z0-9_.\\- ]", ""));
            // A name that loses every character before the extension gets a numbered name. For
            // example, the third chapter named "äöü.m4a" strips to ".m4a" and becomes
            // "Kapitel3.m4a". The comparison ignores case, so ".M4A" counts too.
            if(newFile.getName().equalsIgnoreCase(".m4a"))
                newFile = new File(newFile.getParent() + "/Kapitel" + (i + 1) + ".m4a");
            // A name that another chapter's different file already has counts as a failed rename,
            // so no chapter's audio is overwritten. A chapter that lists the same file does not count.
            boolean taken = false;
            for(Chapter other : Main.currBook)
                taken = taken || (!other.getFile().equals(chapter.getFile()) && other.getFile().equals(newFile));
            // Any failed rename is reported with the same invalid-characters message. The first
            // failure stops the loop, and earlier chapters keep their new names.
            if(taken || !chapter.getFile().renameTo(newFile)) {
                JOptionPane.showMessageDialog(null, 
                        "Die Datei " + chapter.getFile().getPath() + " enthält nicht zulässige Zeichen.", 
                        "Fehler", 
                        JOptionPane.ERROR_MESSAGE);
                dialog.dispose();
                return;
            }
            // The chapter follows its renamed file, so the .POD file names the file as it now is
            // on disk.
            chapter.setFile(newFile);
        }
        // The cover is stripped the same way. When the stripped name equals what
        // FileActions.getExtention returns for it, the cover is named "Cover" followed by that
        // value.
        if(Main.currBook.getImageFile() != null) {
            File newFile = new File(
                    Main.currBook.getImageFile().getParent() + "/" + 
                    Main.currBook.getImageFile().getName().replaceAll("[^A-Za-z0-9_.\\- ]", ""));
            if(newFile.getName().equalsIgnoreCase(FileActions.getExtention(newFile))) 
                newFile = new File(newFile.getParent() + "/Cover" + FileActions.getExtention(newFile));
            if(!Main.currBook.getImageFile().renameTo(newFile)) {
                JOptionPane.showMessageDialog(null, 
                        "Die Coverdatei enthält nicht zulässige Zeichen.", 
                        "Fehler", 
                        JOptionPane.ERROR_MESSAGE);
                dialog.dispose();
                return;
            }
            Main.currBook.setImageFile(newFile);
        }
        
        // Refreshes the list, fields and tag labels so they show the renamed paths.
        repaintAll();
        
        FileWriter FWriter = null;
        // The same path is built in createAudiobookButtonActionPerformed and checkPOD, from the
        // target folder, the name field and ".POD", so the three must stay in step.
        File PODfile = new File(Main.currBook.getTargetFolder().getPath() + "/" + NameField.getText() + ".POD");
        try {
            // FileWriter encodes with the platform's default charset, which also applies to the
            // "©" metadata keys. loadPODFile's FileReader reads with the same default.
            FWriter = new FileWriter(PODfile);
            BufferedWriter writer = new BufferedWriter(FWriter);
            // Sections are written as bracketed headers followed by key=value lines. File names
            // are written without folders, which works because loadPODFile resolves audiofile
            // names against the .POD's own folder.
            writer.write("[Podcast]\n\n");
            writer.write("altfolder1=" + Main.currBook.getTargetFolder().getName() + "\n");
            writer.write("basename=" + NameField.getText() + "\n");
            writer.write("audiobook=true\n");
            if(Main.currBook.getImageFile() != null) {
                writer.write("artwork=" + Main.currBook.getImageFile().getName() + "\n");
                // ImageIcon loads the image fully before returning, so its size is known here. It
                // reports -1 for an image it could not load.
                ImageIcon icon = new ImageIcon(Main.currBook.getImageFile().getPath());
                writer.write("imgwidth=" + icon.getIconWidth() + "\n");
                writer.write("imgheight=" + icon.getIconHeight() + "\n");
            }
            writer.write("editpointcount=" + Main.currBook.size() + "\n");
            // Each editpoint's start is the sum of the durations of all chapters before it. For
            // example, with chapters of 300 s and 200 s, the third chapter starts 500 s after the
            // first. ".00" is appended after the Time text.
            Time startTime = new Time(false);
            for(int i = 1; i <= Main.currBook.size(); i++) {
                Chapter chapter = Main.currBook.get(i - 1);
                // Editpoints are numbered from 1 in book order, and titles are written exactly as
                // stored.
                writer.write("\n\n[Editpoint_" + i + "]\n");
                if(Main.currBook.getImageFile() != null)
                    writer.write("image=" + Main.currBook.getImageFile().getName() + "\n");
                writer.write("audiofile=" + chapter.getFile().getName() + "\n");
                writer.write("chapter=" + chapter.getTitle() + "\n");
                writer.write("start=" + startTime.toString() + ".00\n");
                startTime.add(chapter.getTime());
                
                // One step per editpoint fills the second half of the maximum of twice the chapter
                // count.
                dialog.progressBar.setValue(dialog.progressBar.getValue() + 1);
            }
            // The section header is written only if at least one tag is non-null. Only nulls are
            // skipped, so an empty tag is written with an empty value.
            if(Main.currBook.getAlbum() != null || Main.currBook.getName() != null || Main.currBook.getArtist() != null)
                writer.write("\n[metadata]\n");
            if(Main.currBook.getName() != null)
                writer.write("©nam=" + Main.currBook.getName() + "\n");
            if(Main.currBook.getArtist() != null)
                writer.write("©ART=" + Main.currBook.getArtist() + "\n");
            // The album line is the last one and has no line break. loadPODFile still reads it,
            // since readLine returns a final unterminated line.
            if(Main.currBook.getAlbum() != null)
                writer.write("©alb=" + Main.currBook.getAlbum());
            // Closing the BufferedWriter flushes it and closes FWriter, so the second close has no
            // further effect.
            writer.close();
            FWriter.close();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, 
                    "Beim Erstellen der .POD Datei ist ein Fehler aufgetreten. "
                    + "Der Prozess konnte nicht abgeschlossen werden.", 
                    "Fehler", 
                    JOptionPane.ERROR_MESSAGE);
            // A partly written file is closed and deleted so checkPOD does not enable audiobook
            // creation from it.
            try {
                // If the FileWriter could not be created, FWriter is null, and the resulting
                // exception is swallowed here. The delete below still runs.
                FWriter.close();
            } catch (Exception exc) {
            }
            try {
                PODfile.delete();
            } catch (Exception exc) {
            }
            dialog.dispose();
            return;
        }
        // The .POD file now exists, so checkPOD enables the audiobook button.
        checkPOD();
        dialog.dispose();
        JOptionPane.showMessageDialog(null, 
                "Die .POD Datei wurde erfolgreich erstellt", 
                "Information", 
                JOptionPane.INFORMATION_MESSAGE);
    }
    /**
     * Runs SSA on the .POD file in the target folder, writes its output to "SSA Log.txt", and
     * optionally deletes the chapter files. The work runs in this handler while the progress
     * dialog is shown from its own thread.
     */
    private void createAudiobookButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createAudiobookButtonActionPerformed
        boolean isError = false;
        String errorText = "<html><head></head><body>"
                + "Beim Erstellen des Hörbuchs sind folgende Fehler aufgetreten;<ul>";
        
        if(FolderField.getText().equals("")) {
            errorText = errorText.concat("<li>Es wurde kein Ordner angegeben</li>");
            isError = true;
        }
        if(NameField.getText().equals("")) {
            errorText = errorText.concat("<li>Es wurde kein Dateiname angegeben</li>");
            isError = true;
        }
        // Unlike createPODFile, an empty book is not checked here, because the .POD file must
        // already exist.
        if(isError) {
            errorText = errorText.concat("</ul>Der Prozess konnte nicht abgeschlossen werden"
                    + "</body></html>");
            JOptionPane.showMessageDialog(this, 
                    errorText, 
                    "Fehler", 
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The path is rebuilt as in createPODFile and checkPOD. A missing file is reported before
        // any process starts.
        File PODfile = new File(Main.currBook.getTargetFolder().getPath() + "/" + NameField.getText() + ".POD");
        if(!PODfile.exists()) {
            JOptionPane.showMessageDialog(this, 
                    "Die .POD Datei \"" + PODfile.getPath() + "\" wurde nicht gefunden", 
                    "Fehler", 
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Not modal, and set up before its thread shows it, as in createPODFile.
        final ProgressDialog dialog = new ProgressDialog(this, false);
        // The SSA run has no measurable steps, so the bar is indeterminate until the cleanup
        // phase.
        dialog.progressBar.setIndeterminate(true);
        dialog.setTitle("Hörbuch erstellen");
        dialog.ActionLabel.setText("Das Hörbuch wird erstellt");
        dialog.MessageLabel.setText("Dies kann einige Zeit dauern...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                dialog.showUnlessDisposed();
            }
        }).start();
        // SSA is started by name, so the operating system's program search path decides which
        // executable runs. Only the .POD file's name is passed, which works because the working
        // directory is set to the target folder. Merging stderr into stdout lets one reader drain
        // both streams into the log.
        ProcessBuilder builder = new ProcessBuilder("SSA", PODfile.getName()).redirectErrorStream(true);
        builder.directory(Main.currBook.getTargetFolder());
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            // If SSA cannot be started, start throws an IOException and the generic failure
            // message below is shown.
            Process p = builder.start();
            
            // Each run replaces any earlier log in the target folder.
            File logFile = new File(Main.currBook.getTargetFolder().getPath() + "/SSA Log.txt");
            if(logFile.exists()) 
                logFile.delete();
            logFile.createNewFile();
            writer = new BufferedWriter(new FileWriter(logFile));
            writer.write("SSA Output: \n");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // Each output line is put on its own line, after a leading line break.
            while((line = reader.readLine()) != null) {
                writer.write("\n" + line);
            }
            // The output is read to its end before the wait, so SSA never blocks on a full pipe.
            p.waitFor();
            // The exit code is logged after "Ergebnis=" before being checked.
            writer.write("\n\n\nErgebnis=" + p.exitValue());
            reader.close();
            writer.close();
            // A failed run is reported like any other error, and no chapter file is deleted.
            if(p.exitValue() != 0)
                throw new IOException("SSA Ergebnis=" + p.exitValue());
            
            // Only chapter audio files are deleted, not the cover or the .POD file. Each failure
            // gets its own message and the loop continues. Deleted chapters stay in the book,
            // pointing at files that are gone.
            if(DeleteFiles.isSelected()) {
                dialog.setTitle("Aufräumen");
                dialog.ActionLabel.setText("Dateien löschen: ");
                dialog.MessageLabel.setText("");
                dialog.progressBar.setIndeterminate(false);
                dialog.progressBar.setMaximum(Main.currBook.size());
                dialog.progressBar.setValue(0);
                for(Chapter chapter : Main.currBook) {
                    dialog.MessageLabel.setText("Datei: " + chapter.getFile().getPath());
                    if(!chapter.getFile().delete())
                        JOptionPane.showMessageDialog(null, 
                                "Beim löschen der Datei " + chapter.getFile().getPath() + " ist ein Fehler aufgetreten", 
                                "Fehler", 
                                JOptionPane.ERROR_MESSAGE);
                    dialog.progressBar.setValue(dialog.progressBar.getValue() + 1);
                    dialog.validate();
                    dialog.repaint();
                }
            }
            // The success message names the .POD file's folder, where SSA was run.
            dialog.dispose();
            JOptionPane.showMessageDialog(null, 
                    "Das Hörbuch wurde erfolgreich im Ordner \"" + PODfile.getParent() + "\" erstellt", 
                    "Beendet", 
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, 
                    "Beim Erstellen des Hörbuches ist ein Fehler aufgetreten. "
                    + "Der Prozess konnte nicht abgeschlossen werden.", 
                    "Fehler", 
                    JOptionPane.ERROR_MESSAGE);
            dialog.dispose();
        } catch (InterruptedException ex) {
            JOptionPane.showMessageDialog(null, 
                    "Der Prozess wurde abgebrochen.", 
                    "Fehler", 
                    JOptionPane.ERROR_MESSAGE);
            dialog.dispose();
        } finally {
            // The log and SSA's output are closed on the error paths too.
            try {
                if(reader != null)
                    reader.close();
                if(writer != null)
                    writer.close();
            } catch (IOException exc) {
            }
        }
    }//GEN-LAST:event_createAudiobookButtonActionPerformed
    
    /**
     * Lets the user pick a profile file, showing its description beside the chooser, and applies
     * its template. The file's leading lines that start with '#' are description. The first line
     * after them is the template, and any later lines are ignored.
     */
    private void useProfileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_useProfileActionPerformed
        final JTextArea preview = new JTextArea();
        preview.setEditable(false);
        preview.setLineWrap(true);
        preview.setWrapStyleWord(true);
        // The fixed preferred size keeps the preview from resizing the chooser as descriptions
        // change.
        preview.setPreferredSize(new Dimension(250, 100));
        File userDir = new File(System.getProperty("user.dir"));
        File profileFolder = new File(userDir.getPath() + "/Profile");
        // Opens in a "Profile" folder under the working directory if one exists, and otherwise in
        // the working directory itself.
        JFileChooser chooser = new JFileChooser(profileFolder.exists() ? profileFolder : userDir);
        chooser.setMultiSelectionEnabled(false);
        chooser.setAccessory(preview);
        // JFileChooser fires SELECTED_FILE_CHANGED_PROPERTY when the highlighted file changes.
        // Only the leading '#' of each description line is stripped.
        chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                try {
                // A directory or a cleared selection makes the reader fail, which is printed and
                // ignored. The preview is cleared only after a file has opened, so it keeps its
                // previous text on such failures.
                BufferedReader reader = new BufferedReader(new FileReader((File)evt.getNewValue()));
                preview.setText("");
                String line = "";
                while((line = reader.readLine()) != null) {
                    if(line.startsWith("#"))
                        preview.append(line.replaceFirst("#", "") + "\n");
                }
                reader.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                FileReader FReader = new FileReader(chooser.getSelectedFile());
                BufferedReader reader = new BufferedReader(FReader);
                String profile = "";
                while((profile = reader.readLine()) != null && profile.startsWith("#"));
                useChapterProfile(profile);
                FReader.close();
                reader.close();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_useProfileActionPerformed
    
    /**
     * Applies a template to every selected chapter, or to all chapters when none is selected, and
     * rebuilds the list. Each processor is given the chapter's data, and their replaceAll calls
     * run in a fixed order, each on the previous result: number, file name, advanced file name,
     * file path, then m4a tag.
     */
    public void useChapterProfile(String profile) {
        if(profile == null || profile.isEmpty()) return;
        NumberQuoteProcessor numbQuote = new NumberQuoteProcessor();
        FileNameQuoteProcessor fileNameQuote = new FileNameQuoteProcessor();
        FilepathQuoteProcessor filePathQuote = new FilepathQuoteProcessor();
        AdvancedFileNameQuoteProcessor advancedQuote = new AdvancedFileNameQuoteProcessor();
        M4aTagQuoteProcessor m4aQuote = new M4aTagQuoteProcessor();
        // With nothing selected the whole range is selected. A multiple selection then disables
        // the single-chapter controls through ChaptersListValueChanged.
        if(ChaptersList.getSelectedIndex() == -1)
            ChaptersList.setSelectionInterval(0, Main.currBook.size()-1);
        for(int i : ChaptersList.getSelectedIndices()) {
            Chapter chapter = Main.currBook.get(i);
            // The number is the chapter's position in the whole book plus one. The third chapter
            // gets 3 even when it is the only chapter selected.
            numbQuote.setNumber(i + 1);
            fileNameQuote.setFile(chapter.getFile());
            advancedQuote.setFile(chapter.getFile());
            filePathQuote.setFile(chapter.getFile());
            m4aQuote.setFile(chapter.getFile());
            String newTitle = profile;
            newTitle = numbQuote.replaceAll(newTitle);
            newTitle = fileNameQuote.replaceAll(newTitle);
            newTitle = advancedQuote.replaceAll(newTitle);
            newTitle = filePathQuote.replaceAll(newTitle);
            newTitle = m4aQuote.replaceAll(newTitle);
            // The title is set on the chapter directly, not through titleField, so renameChapter
            // is not involved.
            chapter.setTitle(newTitle);
        }
        // The new model clears the selection after the titles are written.
        updateChaptersList();
    }
    
    private void ExitMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ExitMenuItemActionPerformed
        // The menu item and the window's close box end the program the same way.
        Main.mainObj.exit();
    }//GEN-LAST:event_ExitMenuItemActionPerformed
    
    /**
     * Reached because the frame does nothing on close by itself.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        Main.mainObj.exit();
    }//GEN-LAST:event_formWindowClosing
    
    private void createChapterProfileMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createChapterProfileMenuItemActionPerformed
        // A new editor window opens on each use, centred on the screen.
        ChapterProfileCreator window = new ChapterProfileCreator();
        window.setLocation(Application.getScreenCenterFor(window));
        window.setVisible(true);
    }//GEN-LAST:event_createChapterProfileMenuItemActionPerformed
    
    /**
     * With no image file, the .POD file gets no artwork lines and createPODFile asks before
     * continuing without a cover.
     */
    private void RemoveCoverButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_RemoveCoverButtonActionPerformed
        Main.currBook.setImageFile(null);
        CoverField.setText("");
    }//GEN-LAST:event_RemoveCoverButtonActionPerformed
    
    /**
     * Prefills the three fields from the book, shows the dialog, writes the three values back into
     * the book, and shows "..." for any empty tag. pack runs because the tag labels' widths
     * change.
     */
    private void editTagsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editTagsButtonActionPerformed
        MultipleInputPane pane = new MultipleInputPane(new String[]{"Name: ", "Interpret: ", "Album: "});
        pane.setText(0, Main.currBook.getName());
        pane.setText(1, Main.currBook.getArtist());
        pane.setText(2, Main.currBook.getAlbum());
        pane.showDialog(this, "Eingabe", JOptionPane.PLAIN_MESSAGE);
        Main.currBook.setName(pane.getText(0));
        Main.currBook.setArtist(pane.getText(1));
        Main.currBook.setAlbum(pane.getText(2));
        NameTag.setText(Main.currBook.getName().equals("") ? "..." : Main.currBook.getName());
        AlbumTag.setText(Main.currBook.getAlbum().equals("") ? "..." : Main.currBook.getAlbum());
        ArtistTag.setText(Main.currBook.getArtist().equals("") ? "..." : Main.currBook.getArtist());
        pack();
    }//GEN-LAST:event_editTagsButtonActionPerformed
    
    private void AboutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_AboutMenuItemActionPerformed
        Main.mainObj.showAboutBox();
    }//GEN-LAST:event_AboutMenuItemActionPerformed
    
    /**
     * Sorts the book in the chapters' natural order, then rebuilds the list, which clears the
     * selection.
     */
    private void SortButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_SortButtonActionPerformed
        Collections.sort(Main.currBook);
        updateChaptersList();
    }//GEN-LAST:event_SortButtonActionPerformed
    
    private void titleFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_titleFieldActionPerformed
        // Removing the single selected row fires ChaptersListValueChanged, which makes the title
        // field read-only again.
        ChaptersList.removeSelectionInterval(ChaptersList.getSelectedIndex(), ChaptersList.getSelectedIndex());
    }//GEN-LAST:event_titleFieldActionPerformed
    
    /**
     * removeButtonActionPerformed never reads its event, so it can be called with null.
     */
    private void ChaptersListKeyPressed(KeyEvent evt) {//GEN-FIRST:event_ChaptersListKeyPressed
        // The Delete key removes the selected chapters.
        if(evt.getKeyCode() == KeyEvent.VK_DELETE)
            removeButtonActionPerformed(null);
    }//GEN-LAST:event_ChaptersListKeyPressed
    
    private void loadPODFileMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadPODFileMenuItemActionPerformed
        JFileChooser chooser = new JFileChooser(Main.lastDir);
        // FileNameExtensionFilter ignores case, so ".pod" files are listed as well.
        chooser.addChoosableFileFilter(new FileNameExtensionFilter("*.POD Files", "POD"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(false);
        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            Main.lastDir = chooser.getCurrentDirectory();
            loadPODFile(chooser.getSelectedFile());
        }
    }//GEN-LAST:event_loadPODFileMenuItemActionPerformed
    
    /**
     * Adds the chapters listed in a .POD file to the current book, without clearing the chapters
     * already there. It also sets the target folder to the file's folder, and the name field and
     * tags from its keys. Audio files that fail to load are listed together in one message.
     */
    public void loadPODFile(File podFile) {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Main.currBook.setTargetFolder(podFile.getParentFile());
            BufferedReader reader = new BufferedReader(new FileReader(podFile));
            String line = "";
            String errorText = "<html>"
                    + "Beim Laden folgender Dateien sind Fehler aufgetreten, sodass sie nicht geladen wurden:<br />"
                    + "<ul>";
            boolean error = false;
            // The loop has no braces, and every branch has to advance line. The editpoint branch
            // stops reading at the next header, or at null, and leaves that line for the outer
            // loop, so a following "[Editpoint_2]" is handled without being skipped. line starts
            // as "", so the first pass only reads the first line.
            while(line != null)
                if(line.startsWith("basename=")) {
                    NameField.setText(line.substring(line.indexOf("=") + 1));
                    line = reader.readLine();
                } else if(line.startsWith("[Editpoint")) {
                    Chapter newChapter = new Chapter();
                    // wasError remembers whether an earlier chapter failed. If chapter 1 fails and
                    // chapter 2 loads, error becomes false for chapter 2 and is then restored to
                    // true, so the final message still appears.
                    boolean wasError = error;
                    // read the section until the next header or the end of the file
                    while((line = reader.readLine()) != null && !line.startsWith("[")) {
                        if(line.startsWith("audiofile")) {
                            // Only the file name after the first "=" is used, resolved against the
                            // .POD file's folder. This matches how createPODFile writes bare
                            // names.
                            File audiofile = new File(podFile.getParent() + "/" + line.substring(line.indexOf("=") + 1));
                            newChapter.setFile(audiofile);
                            try {
                                newChapter.calculateTime();
                                error = false;
                            } catch (Exception ex) {
                                errorText = errorText.concat("<li>" + newChapter.getFile().getPath() + "</li>");
                                error = true;
                            }
                        } else if(line.startsWith("chapter"))
                            newChapter.setTitle(line.substring(line.indexOf("=") + 1));
                    }
                    // A chapter whose audio failed to load is left out of the book.
                    if(!error) {
                        Main.currBook.add(newChapter);
                        error = wasError;
                    }
                } else if(line.startsWith("©nam")) {
                    // The key is matched with its "©" prefix, which depends on the file being read
                    // in the same default charset it was written with.
                    Main.currBook.setName(line.substring(line.indexOf("=") + 1));
                    line = reader.readLine();
                } else if(line.startsWith("©ART")) {
                    Main.currBook.setArtist(line.substring(line.indexOf("=") + 1));
                    line = reader.readLine();
                } else if(line.startsWith("©alb")) {
                    Main.currBook.setAlbum(line.substring(line.indexOf("=") + 1));
                    line = reader.readLine();
                } else
                    line = reader.readLine();
            reader.close();
            // The message is shown only after the whole file has been read, so every failed file
            // is reported at once.
            if(error) {
                errorText = errorText.concat("</ul>"
                        + "Prüfen Sie, ob die Dateien funktionsfähige *.m4a Dateien und "
                        + "im Ordner der POD Datei vorhanden sind."
                        + "</html>");
                JOptionPane.showMessageDialog(this, 
                        errorText, 
                        "Fehler", 
                        JOptionPane.ERROR_MESSAGE);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // repaintAll shows the new folder and tags and runs checkPOD. Since the folder and base
        // name now match the loaded file, the audiobook button becomes enabled.
        repaintAll();
    }
    /**
     * Enables the audiobook button exactly when the .POD path built from the target folder and
     * name field exists. Any exception while building that path also leaves the button disabled.
     */
    public void checkPOD() {
        try {
            if(new File(Main.currBook.getTargetFolder().getPath() + "/" + NameField.getText() + ".POD").exists())
                createAudiobookButton.setEnabled(true);
            else createAudiobookButton.setEnabled(false);
        } catch (Exception ex) {
            createAudiobookButton.setEnabled(false);
        }
    }
    
    /**
     * Writes the title field's text into the selected chapter. The list model is not rebuilt here.
     */
    public void renameChapter() {
        Chapter c = Main.currBook.get(ChaptersList.getSelectedIndex());
        c.setTitle(titleField.getText());
    }
    /**
     * Builds a new model holding the book's chapter objects in book order, so row i is
     * Main.currBook.get(i), which the index-based handlers rely on. Setting the model clears the
     * selection, so callers that need a selection must set it again afterwards.
     */
    public void updateChaptersList() {
        DefaultListModel model = new DefaultListModel();
        for(Object chapter : Main.currBook) {
            model.addElement(chapter);
        }
        ChaptersList.setModel(model);
        ChaptersList.repaint();
    }
    /**
     * Refreshes every view from the book and reruns checkPOD. It calls equals on the name, album
     * and artist and getPath on the target folder, so all of these must be non-null when it runs.
     */
    public void repaintAll() {
        updateChaptersList();
        CoverField.setText(Main.currBook.getImageFile() == null ? "" : Main.currBook.getImageFile().getPath());
        NameTag.setText(Main.currBook.getName().equals("") ? "..." : Main.currBook.getName());
        AlbumTag.setText(Main.currBook.getAlbum().equals("") ? "..." : Main.currBook.getAlbum());
        ArtistTag.setText(Main.currBook.getArtist().equals("") ? "..." : Main.currBook.getArtist());
        FolderField.setText(Main.currBook.getTargetFolder().getPath());
        checkPOD();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JMenuItem AboutMenuItem;
    private JLabel AlbumTag;
    private JLabel AlbumTagLabel;
    private JLabel ArtistTag;
    private JLabel ArtistTagLabel;
    private JPanel BookPropPanel;
    private JPanel ChapterPropPanel;
    /**
     * Its rows mirror Main.currBook index for index after each updateChaptersList.
     */
    private JList ChaptersList;
    private JRadioButton CopyRadioButton;
    /**
     * An empty text here means no cover to createPODFile.
     */
    private JTextField CoverField;
    private JLabel CoverLabel;
    /**
     * Checked only after a successful SSA run.
     */
    private JCheckBox DeleteFiles;
    private JMenuItem ExitMenuItem;
    private JLabel FileLabel;
    private JMenu FileMenu;
    private JScrollPane FilesScrollPane;
    /**
     * Must be non-empty for both create steps. The folder handlers keep it equal to the book's
     * target folder.
     */
    private JTextField FolderField;
    private JMenu HelpMenu;
    /**
     * The base name of the .POD file, also written into the file's basename key.
     */
    private JTextField NameField;
    private JLabel NameTag;
    private JLabel NameTagLabel;
    private JButton RemoveCoverButton;
    private JButton SearchCoverButton;
    private JButton SearchFolderButton;
    private JButton SortButton;
    private JMenu SpecialMenu;
    private JLabel TargetDirLabel;
    private JLabel TitleLabel;
    private ButtonGroup buttonGroup;
    /**
     * Its enabled state is set only by checkPOD.
     */
    private JButton createAudiobookButton;
    private JMenuItem createChapterProfileMenuItem;
    private JButton createPodFileButton;
    private JButton downButton;
    private JButton editTagsButton;
    private JTextField fileField;
    private JPopupMenu.Separator jSeparator1;
    private JMenuItem loadPODFileMenuItem;
    private JMenuBar menuBar;
    private JRadioButton moveRadioButton;
    private JButton openFilesButton;
    private JMenuItem openFilesMenuItem;
    private JButton removeButton;
    /**
     * Edits the selected chapter's title live through its document listener.
     */
    private JTextField titleField;
    private JButton upButton;
    private JButton useProfile;
    // End of variables declaration//GEN-END:variables
    
}
