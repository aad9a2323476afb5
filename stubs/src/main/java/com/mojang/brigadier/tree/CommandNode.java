// Stand-in for Brigadier's command nodes: a literal (no argument type) or an argument, with children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.name = name;
        this.type = type;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** Adds the node, or merges it into the child of the same name. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> child = children.get(node.name);
        if (child == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) child.command = node.command;
        node.children.values().forEach(child::addChild);
    }

    /**
     * The child that takes the input at the reader's cursor up to the next space or the end, a
     * literal before an argument; null when none does. An argument's value goes into the context.
     */
    public CommandNode<S> parseChild(StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        String rest = reader.getRemaining();
        for (CommandNode<S> child : children.values()) {
            if (child.type == null && rest.startsWith(child.name)
                    && (rest.length() == child.name.length() || rest.charAt(child.name.length()) == ' ')) {
                reader.setCursor(start + child.name.length());
                return child;
            }
        }
        for (CommandNode<S> child : children.values()) {
            if (child.type == null) continue;
            try {
                Object value = child.type.parse(reader);
                if (reader.getCursor() > start && (!reader.canRead() || reader.peek() == ' ')) {
                    context.putArgument(child.name, value);
                    return child;
                }
            } catch (CommandSyntaxException e) {
                // not this argument
            }
            reader.setCursor(start);
        }
        return null;
    }
}
