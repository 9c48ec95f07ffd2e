/*
 * Builds the inspector form for a command: a category combo, a command combo and one row per
 * parameter of the chosen command. Each panel parses the category tree once from an XML classpath
 * resource into a CategoriesModel, which init binds to a command model; the panel listens for
 * category and command changes. On a command change the old parameter widgets are detached from
 * their models and a new row set is built from the parameter types.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.CategoriesModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.CategoryModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.CommandModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.CommandParamModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.MIDPCommandModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.text.PlainDocument;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

class CommandPanel extends JPanel implements Inspector.Disposable
    , CategoriesModel.Listener
    , CategoryModel.Listener
{
    private RowPanel attributePanel = new RowPanel(Inspector.labelStyle, Inspector.inputStyle);
    private GridBagLayout layout1 = new GridBagLayout();
    private JLabel categoryLabel = new JLabel("Category"); //$NON-NLS-1$
    private JLabel commandLabel = new JLabel("Command"); //$NON-NLS-1$

    private JComboBox categoryInput = new JComboBox();
    private JComboBox commandInput = new JComboBox();

    private CategoriesModel categories;
    private CategoryModel currentCategory;
    private CommandModel currentCommand;
    private MIDPCommandModel model;

    private ListModel variables;
    private ListModel urls;
    private ListModel commands;

    /**
     * Every combo box and text field created for parameter rows, kept so releaseComponents can
     * detach each one; the fixed category and command combos are not in these lists.
     */
    private List combos = new ArrayList();
    private List fields = new ArrayList();

    /**
     * Key filter for numeric parameters: digits, backspace and delete pass and any other typed
     * character is consumed, so typing 'a' leaves the field unchanged while '7' is inserted.
     */
    private final static KeyAdapter verifier = new KeyAdapter()
    {
        public void keyTyped(KeyEvent e)
        {
            char c = e.getKeyChar();
            if (!(Character.isDigit(c) ||
                  c == KeyEvent.VK_BACK_SPACE ||
                  c == KeyEvent.VK_DELETE))
            {
                e.consume();
            }
        }
    };

    CommandPanel(ListModel variables, ListModel urls, ListModel commands)
    {
        this.variables = variables;
        this.urls = urls;
        this.commands = commands;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The leading slash makes the path absolute on the classpath. Any read, parser setup
            // or parse failure is rethrown unchecked, so the panel cannot be constructed without
            // this resource.
            org.w3c.dom.Document doc = builder.parse(getClass().getResourceAsStream("/conf/commandConfig.xml"));  //$NON-NLS-1$
            this.categories = new CategoriesModel(doc.getDocumentElement());
            this.categories.addListener(this);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }

        jbInit();
    }

    private void jbInit()
    {
        this.setLayout(layout1);
        this.add(this.attributePanel.asComponent(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * The current category and command are read only after categories.init has been handed the
     * model and list models, and initComponents needs both set before it runs.
     */
    void init(MIDPCommandModel model, ListModel variables, ListModel urls, ListModel commands, ListModel icons)
    {
        this.model = model;
        this.categories.init(model, variables, urls, commands, icons);

        // init categories combo box
        this.categoryInput.setModel(categories.category);
        this.currentCategory = this.categories.getCurrent();
        this.currentCommand = this.currentCategory.getCurrent();
        initComponents();
    }

    /**
     * Parameter widgets are detached first, then the categories model and category combo, and the
     * command model last; the panel must get a model through init again before further use.
     */
    public void release()
    {
        releaseComponents();
        this.categories.release();
        this.categoryInput.setModel(new DefaultComboBoxModel());
        this.model.release();
        this.model = null;
    }

    /**
     * Rebuilds every row from scratch: the category row, the command row when needed, then one row
     * per parameter of the current command, ending with revalidate so the layout picks up the new
     * rows.
     */
    void initComponents() {

        this.attributePanel.clear();

        this.attributePanel.push(this.categoryLabel, this.categoryInput);
        // The command row is hidden only when the category holds exactly one command and its text
        // is empty; a category with two commands, or one command with text, shows it.
        if (!(this.currentCategory.commands.size() == 1 && this.currentCommand.text.equals(""))) //$NON-NLS-1$
        {
            this.attributePanel.push(this.commandLabel, this.commandInput);
        }

        int n = this.currentCommand.params.size();
        for (int i = 0; i < n; i++)
        {
            CommandParamModel param = (CommandParamModel)this.currentCommand.params.get(i);

            JComponent label = createLabel(param);
            JComponent input1 = createInput1(param);
            JComponent input2 = createInput2(param);

            if (input2 != null)
            {
                // Only txtvar and filevar parameters get a second input; both inputs go into a
                // SwapPanel registered on the parameter, starting at 1 when the parameter is a
                // variable and 0 otherwise.
                SwapPanel panel = new SwapPanel(input1, input2);
                param.addListener(panel);
                panel.typeChanged(param.getIsVariable()? 1 : 0);
                this.attributePanel.push(label, panel);
            }
            else
            {
                this.attributePanel.push(label, input1);
            }

        }
        revalidate();
    }

    /**
     * Variable-capable types (urlvar, txtvar, varvar, icovar, filevar) get a combo over the
     * parameter's label choices instead of a fixed label, and that combo is tracked for release.
     */
    private JComponent createLabel(CommandParamModel param)
    {
        if (param.type == "urlvar" || param.type == "txtvar" || param.type == "varvar" //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
            || param.type == "icovar" || param.type == "filevar") //$NON-NLS-2$ //$NON-NLS-1$
        {
            JComboBox component = new JComboBox(param.labelChoiceModel);
            this.combos.add(component);
            return component;
        }
        else
        {
            JLabel component = new JLabel(param.label);
            return component;
        }
    }

    /**
     * Primary input by type: an editable combo for urlvar, varvar, icovar, var, filevar and cmd, a
     * digit-filtered field for numeric, a plain field for txtvar and all. Any other type throws
     * IllegalStateException.
     */
    private JComponent createInput1(CommandParamModel param)
    {
        if (param.type == "urlvar" || param.type == "varvar" || param.type == "icovar" //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
            || param.type == "var" || param.type == "filevar" || param.type == "cmd") //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
        {
            JComboBox input = new JComboBox(param.paramChoiceModel);
            input.setEditable(true);
            // The combo's editor text field takes the parameter's own document and key filter, so
            // typed text goes straight into paramChoiceTextModel.
            JTextField tf = (JTextField)input.getEditor().getEditorComponent();
            tf.setDocument(param.paramChoiceTextModel);
            tf.addKeyListener(param.verifier);
            this.combos.add(input);
            return input;
        }
        else if (param.type == "numeric") //$NON-NLS-1$
        {
            JTextField input = new JTextField();
            input.setDocument(param.paramTextModel);
            input.addKeyListener(verifier);
            this.fields.add(input);
            return input;
        }
        else if (param.type == "txtvar" || param.type == "all") //$NON-NLS-1$ //$NON-NLS-2$
        {
            JTextField input = new JTextField();
            input.setDocument(param.paramTextModel);
            this.fields.add(input);
            return input;
        }
        else
        {
            throw new IllegalStateException("Unknown type " + param.type); //$NON-NLS-1$
        }
    }

    /**
     * Returns an alternate input only for txtvar and filevar, built like the editable combo in
     * createInput1; null for the other known types means a single input, and an unknown type
     * throws.
     */
    private JComponent createInput2(CommandParamModel param)
    {
        if (param.type == "urlvar" || param.type == "varvar" || param.type == "icovar") //$NON-NLS-2$ //$NON-NLS-1$
        {
            return null;
        }
        else if (param.type == "txtvar" || param.type == "filevar") //$NON-NLS-2$ //$NON-NLS-1$
        {
            JComboBox input = new JComboBox(param.paramChoiceModel);
            input.setEditable(true);
            JTextField tf = (JTextField)input.getEditor().getEditorComponent();
            tf.setDocument(param.paramChoiceTextModel);
            tf.addKeyListener(param.verifier);
            this.combos.add(input);
            return input;
        }
        else if (param.type == "var" || param.type == "numeric" || param.type == "cmd") //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
        {
            return null;
        }
        else if (param.type == "all") //$NON-NLS-1$
        {
            return null;
        }
        else
        {
            throw new IllegalStateException("Unknown type " + param.type); //$NON-NLS-1$
        }
    }

    /**
     * One shared empty document and one empty combo model replace the parameter models in every
     * tracked widget, so discarded widgets no longer edit them; both lists are emptied so the next
     * build starts fresh.
     */
    private void releaseComponents()
    {
        javax.swing.text.Document document = new PlainDocument();
        ComboBoxModel model = new DefaultComboBoxModel();
        {
            int n = this.combos.size();
            for (int i = 0; i < n; i++)
            {
                JTextField tf = (JTextField)((JComboBox)this.combos.get(i)).getEditor().getEditorComponent();
                if (tf != null)
                {
                    tf.setDocument(document);
                }
                ((JComboBox)this.combos.get(i)).setModel(model);
            }
            this.combos.clear();
        }
        {
            int n = this.fields.size();
            for (int i = 0; i < n; i++)
            {
                ((JTextField)this.fields.get(i)).setDocument(document);
            }
            this.fields.clear();
        }
    }

    /**
     * Moves this panel's listener registration from the old category to the new one, so the panel
     * listens only to the current category, and rebinds the command combo to the new category's
     * commands.
     */
    public void categoryChanged(CategoryModel newCategory)
    {
        if (this.currentCategory != null)
        {
            this.currentCategory.removeListener(this);
        }
        this.currentCategory = newCategory;
        this.currentCategory.addListener(this);
        this.commandInput.setModel(this.currentCategory.command);
    }

    /**
     * The new command's values are initialised before the old widgets are released and the new
     * rows are built from its parameters.
     */
    public void commandChanged(CommandModel newCommand)
    {
        this.currentCommand = newCommand;
        this.currentCommand.initValues();
        releaseComponents();
        initComponents();
    }
}
