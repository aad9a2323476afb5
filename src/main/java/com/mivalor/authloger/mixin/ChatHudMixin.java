package com.mivalor.authloger.mixin;

import com.mivalor.authloger.logic.AuthHandler;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
public class ChatHudMixin {
    // Forwards every chat HUD message's text to the auth handler before it is added
    @Inject(method = "addMessage", at = @At("HEAD"))
    private void onAddMessage(Component message, CallbackInfo ci) {
        AuthHandler.handleMessage(message.getString());
    }
}
